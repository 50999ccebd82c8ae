/*
 * Defines the shared vocabulary of a device communication service: text keys for commands,
 * parameters, settings and results, and numeric codes for device responses, driver errors, smart
 * card errors, license states and overall return codes. Most command keys join an action prefix
 * such as "send:", "get:", "set:" or "do:" to a dotted key, and related keys share a dotted root
 * with a leaf after it. Each enum pairs its constants with a number, and most add a string code
 * and a description. Static lookups scan values() linearly and handle a miss differently:
 * CommandGroup and DeviceType return null, LicenseStatus returns UNKNOWN, the error enums return
 * ERROR_UNKNOWN_ERROR, and ReturnCodes.getDescriptionByReturnCode returns an empty string. The
 * only mutable state is the public non-final fields on DeviceType and the three error enums.
 */
package sk.solnevik.communicationservice.api.exported;

/**
 * Serves only as a namespace: every declared member is a nested static class or enum, so callers
 * reach these types through it, as in Constants.MessageConstants.CommandGroup.GDI or
 * Constants.ReturnCodes.OK.
 */
public class Constants {

    //Message constants
    public static class MessageConstants {

        /**
         * These three hold bare action words with no colon, while the keys below spell their
         * prefix inline as "send:", "get:" or "set:", and some stack two, as "send:get:". Code
         * that builds or splits keys must add or strip the colon itself, because no separator
         * constant is declared here. The other prefixes in use, "do:", "param:", "err:",
         * "remove:", "create:" and "export:", have no constant at all.
         */
        public static final String SEND = "send";
        public static final String SET = "set";
        public static final String GET = "get";

        //Command codes
        public static final String GDI_INIT = "bowa.cm.proto.gdi.init";
        /**
         * GDI_INIT just above has no action prefix, while the ESC/POS keys start with "send:".
         * Within each pair, the gdi and gdi_chain keys differ only in that one path segment, so
         * the two never share text.
         */
        public static final String GDI_ESCPOS_DATA = "send:bowa.cm.proto.gdi.escpos.data";
        public static final String GDI_ESCPOS_FILE = "send:bowa.cm.proto.gdi.escpos.file";
        public static final String GDI_CHAIN_ESCPOS_DATA = "send:bowa.cm.proto.gdi_chain.escpos.data";
        public static final String GDI_CHAIN_ESCPOS_FILE = "send:bowa.cm.proto.gdi_chain.escpos.file";
        public static final String GDI_DATA = "send:bowa.cm.proto.gdi.print.data";
        public static final String GDI_FILE = "send:bowa.cm.proto.gdi.print.file";
        public static final String GDI_WIDTH = "send:bowa.cm.proto.gdi.print.width";
        public static final String GDI_HEIGHT = "send:bowa.cm.proto.gdi.print.height";
        /**
         * The chain control keys begin, add and execute have no prefix, unlike the send: data keys
         * that follow them. GDI_PRINTING, GDI_PRINT_RESULT and the print status keys further down
         * have no prefix either.
         */
        public static final String GDI_CHAIN_BEGIN = "bowa.cm.proto.gdi_chain.begin";
        public static final String GDI_CHAIN_ADD = "bowa.cm.proto.gdi_chain.add";
        public static final String GDI_CHAIN_EXECUTE = "bowa.cm.proto.gdi_chain.execute";
        /**
         * Each GDI_CHAIN_* print key is its GDI_* twin with gdi replaced by gdi_chain. For
         * example, GDI_WIDTH ends in gdi.print.width and GDI_CHAIN_WIDTH ends in
         * gdi_chain.print.width, so each such pair stays distinct.
         */
        public static final String GDI_CHAIN_DATA = "send:bowa.cm.proto.gdi_chain.print.data";
        public static final String GDI_CHAIN_FILE = "send:bowa.cm.proto.gdi_chain.print.file";
        public static final String GDI_CHAIN_WIDTH = "send:bowa.cm.proto.gdi_chain.print.width";
        public static final String GDI_CHAIN_HEIGHT = "send:bowa.cm.proto.gdi_chain.print.height";
        public static final String GDI_CHAIN_QR_DATA = "send:bowa.cm.proto.gdi_chain.qr.data";
        public static final String GDI_CHAIN_QR_FILE = "send:bowa.cm.proto.gdi_chain.qr.file";
        public static final String GDI_CHAIN_QR_FILE_CP = "send:bowa.cm.proto.gdi_chain.qr.file_cp";
        public static final String GDI_CHAIN_QR_CENTERED = "send:bowa.cm.proto.gdi_chain.qr.centered";
        public static final String GDI_CHAIN_QR_PRINT_WIDTH = "send:bowa.cm.proto.gdi_chain.qr.width";
        public static final String GDI_CHAIN_QR_QR_HEIGHT = "send:bowa.cm.proto.gdi_chain.qr.height";
        /**
         * GDI_QR_DATA, GDI_QR_FILE, GDI_QR_FILE_CP and GDI_QR_CENTERED hold exactly the same text
         * as their GDI_CHAIN_QR_* counterparts above. Equals, map lookups and string switches
         * therefore see a single key for each pair, and one switch cannot list both names as
         * separate cases.
         */
        public static final String GDI_QR_DATA = "send:bowa.cm.proto.gdi_chain.qr.data";
        public static final String GDI_QR_FILE = "send:bowa.cm.proto.gdi_chain.qr.file";
        public static final String GDI_QR_FILE_CP = "send:bowa.cm.proto.gdi_chain.qr.file_cp";
        public static final String GDI_QR_CENTERED = "send:bowa.cm.proto.gdi_chain.qr.centered";
        /**
         * These two keys do not match their chain counterparts. GDI_QR_PRINT_WIDTH ends in
         * qr.print_width where GDI_CHAIN_QR_PRINT_WIDTH ends in qr.width, and GDI_QR_HEIGHT ends
         * in qr.qr_width where GDI_CHAIN_QR_QR_HEIGHT ends in qr.height.
         */
        public static final String GDI_QR_PRINT_WIDTH = "send:bowa.cm.proto.gdi_chain.qr.print_width";
        public static final String GDI_QR_HEIGHT = "send:bowa.cm.proto.gdi_chain.qr.qr_width";
        public static final String GDI_PRINTING = "bowa.cm.proto.gdi.printing";
        public static final String GDI_PRINT_RESULT = "bowa.cm.proto.gdi.print.result";
        /**
         * The five printer status keys are unprefixed. They name the same conditions, in the same
         * order, as ReturnCodes ERROR_STDR_PRINT_OPEN_SHIELD through ERROR_STDR_PRINT_NO_DISPLAY
         * (-240 to -244). Nothing in this file ties the two lists together, so adding a status
         * means editing both.
         */
        public static final String GDI_PRINT_PRINTER_STATUS_SHIELD_OPENED = "bowa.cm.proto.gdi.print.status.shield_opened";
        public static final String GDI_PRINT_PRINTER_STATUS_NO_PAPER = "bowa.cm.proto.gdi.print.status.no_paper";
        public static final String GDI_PRINT_PRINTER_STATUS_CRITICAL_TEMP = "bowa.cm.proto.gdi.print.status.critical_temperature";
        public static final String GDI_PRINT_PRINTER_STATUS_NO_PRINT_HEAD = "bowa.cm.proto.gdi.print.status.no_print_head";
        public static final String GDI_PRINT_PRINTER_STATUS_NO_DISPLAY = "bowa.cm.proto.gdi.print.status.no_display";
        /**
         * The code page keys follow the same split as the ESC/POS data keys: one sits under
         * gdi_chain.escpos and the other under gdi.escpos, and both use send:.
         */
        public static final String GDI_CHAIN_ESCPOS_CODE_PAGE = "send:bowa.cm.proto.gdi_chain.escpos.code_page";
        public static final String GDI_ESCPOS_CODE_PAGE = "send:bowa.cm.proto.gdi.escpos.code_page";
        /**
         * GDI_WIFI is the unprefixed root of the WiFi keys. Stripping "send:get:" from
         * GET_GDI_WIFI_SSID leaves GDI_WIFI followed by ".ssid", and stripping "send:set:" from
         * SET_GDI_WIFI_SSID leaves the same text. The same root-plus-leaf pattern holds for most
         * keys under GDI_BLUETOOTH, GDI_DISPLAY and GDI_PWM.
         */
        public static final String GDI_WIFI = "bowa.cm.proto.gdi.wifi";
        public static final String GET_GDI_WIFI_ENCRYPTION = "send:get:bowa.cm.proto.gdi.wifi.encryption";
        public static final String GET_GDI_WIFI_SSID = "send:get:bowa.cm.proto.gdi.wifi.ssid";
        public static final String GET_GDI_WIFI_PASSWORD = "send:get:bowa.cm.proto.gdi.wifi.password";
        public static final String SET_GDI_WIFI_ENCRYPTION = "send:set:bowa.cm.proto.gdi.wifi.encryption";
        public static final String SET_GDI_WIFI_SSID = "send:set:bowa.cm.proto.gdi.wifi.ssid";
        public static final String SET_GDI_WIFI_PASSWORD = "send:set:bowa.cm.proto.gdi.wifi.password";
        /**
         * IP and port come as get and set pairs, like encryption, SSID and password. Each key
         * differs from its partner only in get versus set.
         */
        public static final String GET_GDI_WIFI_IP = "send:get:bowa.cm.proto.gdi.wifi.ip";
        public static final String GET_GDI_WIFI_PORT = "send:get:bowa.cm.proto.gdi.wifi.port";
        public static final String SET_GDI_WIFI_IP = "send:set:bowa.cm.proto.gdi.wifi.ip";
        public static final String SET_GDI_WIFI_PORT = "send:set:bowa.cm.proto.gdi.wifi.port";
        public static final String SET_GDI_WIFI_STATE = "send:set:bowa.cm.proto.gdi.wifi.state";
        public static final String GET_GDI_WIFI_STATE = "send:get:bowa.cm.proto.gdi.wifi.state";
        /**
         * Bluetooth state, name and PIN each have both a get key and a set key, while
         * GET_GDI_BLUETOOTH_MAC has no set partner in this list.
         */
        public static final String GET_GDI_BLUETOOTH_STATE = "send:get:bowa.cm.proto.gdi.bluetooth.state";
        public static final String SET_GDI_BLUETOOTH_STATE = "send:set:bowa.cm.proto.gdi.bluetooth.state";
        public static final String GET_GDI_BLUETOOTH_NAME = "send:get:bowa.cm.proto.gdi.bluetooth.name";
        public static final String SET_GDI_BLUETOOTH_NAME = "send:set:bowa.cm.proto.gdi.bluetooth.name";
        public static final String GET_GDI_BLUETOOTH_PIN = "send:get:bowa.cm.proto.gdi.bluetooth.pin";
        public static final String GET_GDI_BLUETOOTH_MAC = "send:get:bowa.cm.proto.gdi.bluetooth.mac";
        public static final String SET_GDI_BLUETOOTH_PIN = "send:set:bowa.cm.proto.gdi.bluetooth.pin";
        /**
         * This is the unprefixed root of the Bluetooth keys. Each of those keys is "send:get:" or
         * "send:set:", then this root, then a dot and a leaf such as state or pin.
         */
        public static final String GDI_BLUETOOTH = "bowa.cm.proto.gdi.bluetooth";
        public static final String GDI_DISPLAY = "bowa.cm.proto.gdi.display";
        public static final String SET_GDI_DISPLAY_CONTRAST = "send:set:bowa.cm.proto.gdi.display.contrast";
        /**
         * Despite its SET_ name, this key has only a send: prefix, not send:set:. Its leaf is also
         * joined by an underscore (gdi.display_data), so it does not start with GDI_DISPLAY plus a
         * dot the way the contrast and backlight keys do.
         */
        public static final String SET_DISPLAY_DATA = "send:bowa.cm.proto.gdi.display_data";
        public static final String GET_GDI_DISPLAY_CONTRAST = "send:get:bowa.cm.proto.gdi.display.contrast";
        public static final String GET_GDI_DISPLAY_BACKLIGHT_STATE = "send:get:bowa.cm.proto.gdi.display.backlight_state";
        public static final String GET_GDI_DISPLAY_BACKLIGHT_INTENSITY = "send:get:bowa.cm.proto.gdi.display.backlight_intensity";
        public static final String SET_GDI_DISPLAY_BACKLIGHT_STATE = "send:set:bowa.cm.proto.gdi.display.backlight_state";
        public static final String SET_GDI_DISPLAY_BACKLIGHT_INTENSITY = "send:set:bowa.cm.proto.gdi.display.backlight_intensity";
        /**
         * POLLING uses send: and SYNCHRONIZE uses do:, so any grouping by prefix puts these two
         * keys in different groups.
         */
        public static final String POLLING = "send:bowa.cm.proto.gdi.printer_polling";
        public static final String SYNCHRONIZE = "do:bowa.cm.proto.gdi.printer_synchronize";
        /**
         * GET_GDI_INIT_FIRMWARE_SETTINGS ends in init.firmware_sha1 and has no set partner,
         * whereas the init settings key has both get and set forms.
         */
        public static final String GET_GDI_INIT_SETTINGS = "send:get:bowa.cm.proto.gdi.init.settings";
        public static final String GET_GDI_INIT_FIRMWARE_SETTINGS = "send:get:bowa.cm.proto.gdi.init.firmware_sha1";
        public static final String SET_GDI_INIT_SETTINGS = "send:set:bowa.cm.proto.gdi.init.settings";
        /**
         * Printing width and contrast have both get and set keys, but trimming and feed have only
         * set keys. The trimming key ends in printing.trimming, without the START that appears in
         * its constant name.
         */
        public static final String SET_GDI_PRINTING_WIDTH = "send:set:bowa.cm.proto.gdi.printing.width";
        public static final String GET_GDI_PRINTING_WIDTH = "send:get:bowa.cm.proto.gdi.printing.width";
        public static final String SET_GDI_PRINTING_CONTRAST = "send:set:bowa.cm.proto.gdi.printing.contrast";
        public static final String GET_GDI_PRINTING_CONTRAST = "send:get:bowa.cm.proto.gdi.printing.contrast";
        public static final String SET_GDI_PRINTING_START_TRIMMING = "send:set:bowa.cm.proto.gdi.printing.trimming";
        public static final String SET_GDI_PRINTING_FEED = "send:set:bowa.cm.proto.gdi.printing.feed";
        /**
         * Among the power keys, 5V source, sleep mode, charging mode, low-current charging,
         * automatic mode and keyboard backlight all come in get and set pairs. Power off has only
         * a set key, and accumulator capacity has only a get key.
         */
        public static final String GET_GDI_PWM_5V_SOURCE = "send:get:bowa.cm.proto.gdi.pwm.5v_source";
        public static final String GET_GDI_PWM_SLEEP_MODE = "send:get:bowa.cm.proto.gdi.pwm.sleep_mode";
        public static final String SET_GDI_PWM_5V_SOURCE = "send:set:bowa.cm.proto.gdi.pwm.5v_source";
        public static final String SET_GDI_PWM_POWER_OFF = "send:set:bowa.cm.proto.gdi.pwm.power_off";
        public static final String SET_GDI_PWM_SLEEP_MODE = "send:set:bowa.cm.proto.gdi.pwm.sleep_mode";
        public static final String GET_GDI_PWM_CHARGING_MODE = "send:get:bowa.cm.proto.gdi.pwm.charging_mode";
        public static final String SET_GDI_PWM_CHARGING_MODE = "send:set:bowa.cm.proto.gdi.pwm.charging_mode";
        /**
         * This is the unprefixed root of the pwm keys around it.
         * SET_GDI_PWM_SMARTPHONE_SLEEP_MODE, further down, does not sit under this root.
         */
        public static final String GDI_PWM = "bowa.cm.proto.gdi.pwm";
        public static final String GET_GDI_PWM_ACCUMULATOR_CAPACITY = "send:get:bowa.cm.proto.gdi.pwm.accumulator_capacity";
        public static final String GET_GDI_PWM_AUTOMATIC_PWM_MODE = "send:get:bowa.cm.proto.gdi.pwm.automatic_pwm_mode";
        public static final String GET_GDI_PWM_LOW_CURRENT_CHARGING = "send:get:bowa.cm.proto.gdi.pwm.low_current_charging";
        public static final String SET_GDI_PWM_LOW_CURRENT_CHARGING = "send:set:bowa.cm.proto.gdi.pwm.low_current_charging";
        public static final String SET_GDI_PWM_AUTOMATIC_PWM_MODE = "send:set:bowa.cm.proto.gdi.pwm.automatic_pwm_mode";
        public static final String SET_GDI_PWM_KEYBOARD_BACKLIGHT = "send:set:bowa.cm.proto.gdi.pwm.keyboard_backlight";
        public static final String GET_GDI_PWM_KEYBOARD_BACKLIGHT = "send:get:bowa.cm.proto.gdi.pwm.keyboard_backlight";

        //PegasFM script
        public static final String PEGASFM_SCRIPT_DATA = "send:bowa.cm.proto.pegasfm_script.data";
        /**
         * The script keys come in data, report, file and file_cp forms, each with send:. The chain
         * block below repeats the same four forms under pegasfm_script.chain.
         */
        public static final String PEGASFM_SCRIPT_REPORT = "send:bowa.cm.proto.pegasfm_script.report";
        public static final String PEGASFM_SCRIPT_FILE = "send:bowa.cm.proto.pegasfm_script.file";
        public static final String PEGASFM_SCRIPT_FILE_CP = "send:bowa.cm.proto.pegasfm_script.file_cp";
        /**
         * This key puts the remove: prefix on the bare pegasfm_script root with no leaf after it,
         * whereas every other script key in this block adds a dot and a leaf to that root.
         */
        public static final String PEGASFM_SCRIPT_PROTOCOL_REMOVE_ALL_FILES = "remove:bowa.cm.proto.pegasfm_script";
        /**
         * As in the GDI chain, the begin, add and execute keys have no prefix, while the chain
         * data, report and file keys that follow use send:.
         */
        public static final String PEGASFM_SCRIPT_CHAIN_BEGIN = "bowa.cm.proto.pegasfm_script.chain.begin";
        public static final String PEGASFM_SCRIPT_CHAIN_ADD = "bowa.cm.proto.pegasfm_script.chain.add";
        public static final String PEGASFM_SCRIPT_CHAIN_EXECUTE = "bowa.cm.proto.pegasfm_script.chain.execute";
        public static final String PEGASFM_SCRIPT_CHAIN_DATA = "send:bowa.cm.proto.pegasfm_script.chain.data";
        public static final String PEGASFM_SCRIPT_CHAIN_REPORT = "send:bowa.cm.proto.pegasfm_script.chain.report";
        public static final String PEGASFM_SCRIPT_CHAIN_FILE = "send:bowa.cm.proto.pegasfm_script.chain.file";
        public static final String PEGASFM_SCRIPT_CHAIN_FILE_CP = "send:bowa.cm.proto.pegasfm_script.chain.file_cp";

        //Sign card
        public static final String GET_SIGN_CARD_CIN = "get:bowa.cm.proto.sign.cin";
        /**
         * Sign card reads use a single get: prefix with no send:, unlike the GDI device reads
         * above, which use send:get:.
         */
        public static final String GET_SIGN_CARD_SERIAL = "get:bowa.cm.proto.sign.serial";
        public static final String GET_SIGN_CARD_SERIAL_HEX = "get:bowa.cm.proto.sign.serial_hex";
        public static final String GET_SIGN_CARD_CERT_BYTES = "get:bowa.cm.proto.sign.cert_bytes";
        /**
         * The do: prefix marks actions. The sign.signature leaf is a prefix of
         * sign.signature_without_selection, so a startsWith test on DO_SIGN_CARD_SIGNATURE also
         * matches DO_SIGN_CARD_SIGNATURE_WITHOUT_SELECTION, and only exact equals keeps them
         * apart.
         */
        public static final String DO_SIGN_CARD_SIGNATURE = "do:bowa.cm.proto.sign.signature";
        public static final String DO_SIGN_CARD_TEST = "do:bowa.cm.proto.sign.test";
        public static final String DO_SIGN_CARD_SIGNATURE_WITHOUT_SELECTION = "do:bowa.cm.proto.sign.signature_without_selection";
        /**
         * The param: keys add .hash and .pin to the sign.signature leaf. After the prefix is
         * removed, both start with the same dotted text that DO_SIGN_CARD_SIGNATURE has after do:.
         */
        public static final String PARAM_SIGN_CARD_HASH_BYTES = "param:bowa.cm.proto.sign.signature.hash";
        public static final String PARAM_SIGN_CARD_PIN = "param:bowa.cm.proto.sign.signature.pin";
        /**
         * This is the only key in the file that uses the err: prefix.
         */
        public static final String ERR_CODE_SMART_CARD_RESP = "err:bowa.cm.proto.sign.sign_card";


        //ESCPOS
        public static final String ESCPOS_DATA = "send:bowa.cm.proto.escpos.data";

        //Common
        public static final String RESULT = "bowa.cm.result";
        /**
         * The common keys carry no action prefix. The three result keys share one root and differ
         * only in the leaf: result, driver_error or smartcard_error.
         */
        public static final String RESULT_DRIVER_ERROR = "bowa.cm.driver_error";
        public static final String RESULT_SMART_CARD_ERROR = "bowa.cm.smartcard_error";
        public static final String PRINTING_ERROR = "bowa.cm.printing_error";
        /**
         * COMMAND_GROUP, DEVICE_ID, DRIVER_USED and TIMESTAMP are plain dotted keys under the same
         * root as the result keys.
         */
        public static final String COMMAND_GROUP = "bowa.cm.command_group";
        public static final String DEVICE_ID = "bowa.cm.device_id";
        public static final String DRIVER_USED = "bowa.cm.driver_used";
        public static final String TIMESTAMP = "bowa.cm.timestamp";

        // ATSIGN protocol definition
        public static final String SET_ATSIGN_INFO_CASHBOXID = "set:bowa.cm.atsign.info.cash_box_id";
        /**
         * The ATSIGN keys live in their own atsign namespace instead of proto, and each uses a
         * single set: or param: prefix without send:.
         */
        public static final String SET_ATSIGN_INFO_PIN = "set:bowa.cm.atsign.info.pin";
        public static final String SET_ATSIGN_INFO_PROTOCOL = "set:bowa.cm.atsign.info.protocol";
        public static final String PARAM_ATSIGN_QR_STRING = "param:bowa.cm.atsign.qr.string";

        public static final String SET_ATSIGN_BILL_TYPE = "set:bowa.cm.atsign.bill.type";
        public static final String SET_ATSIGN_BILL_DATE = "set:bowa.cm.atsign.bill.date";
        public static final String SET_ATSIGN_BILL_ID = "set:bowa.cm.atsign.bill.id";
        public static final String SET_ATSIGN_BILL_DAMAGED = "set:bowa.cm.atsign.bill.damaged";
        public static final String SET_ATSIGN_BILL_TAX_LVL1 = "set:bowa.cm.atsign.bill.tax_lvl1";
        public static final String SET_ATSIGN_BILL_TAX_LVL2 = "set:bowa.cm.atsign.bill.tax_lvl2";
        public static final String SET_ATSIGN_BILL_TAX_NULLTAX = "set:bowa.cm.atsign.bill.tax_nulltax";
        public static final String SET_ATSIGN_BILL_TAX_OTHERTAX = "set:bowa.cm.atsign.bill.tax_othertax";
        /**
         * SET_ATSIGN_BILL_TAX is a prefix of the four tax_* keys above it; for example, the
         * tax_lvl1 key starts with this text. A startsWith match on this constant therefore also
         * catches those four, and only exact equals keeps all five apart.
         */
        public static final String SET_ATSIGN_BILL_TAX = "set:bowa.cm.atsign.bill.tax";


        //Driver settings get
        public static final String GET_DEVICES_ID_LIST = "get:bowa.cm.settings.devices.id_arraylist";
        /**
         * Device settings reads use get: under settings.device. The _BOOL, _STR and _INT endings
         * appear only in the constant names, not in the key text. GET_DEVICES_ID_LIST sits under
         * the plural settings.devices and has no set partner.
         */
        public static final String GET_DEVICE_LOGGING_BOOL = "get:bowa.cm.settings.device.logging";
        public static final String GET_DEVICE_USB_SERIAL_CONNECTION_ENABLED = "get:bowa.cm.settings.device.usb_serial.connection.enabled";
        public static final String GET_DEVICE_USB_SERIAL_BAUD_RATE = "get:bowa.cm.settings.device.usb_serial.connection.baud_rate";
        public static final String GET_DEVICE_BLUETOOTH_CONNECTION_ENABLED = "get:bowa.cm.settings.device.bluetooth.connection.enabled";
        public static final String GET_DEVICE_BLUETOOTH_MAC_STR = "get:bowa.cm.settings.device.bluetooth.mac";
        public static final String GET_DEVICE_NAME_STR = "get:bowa.cm.settings.device.name";
        public static final String GET_DEVICE_TYPE_STR = "get:bowa.cm.settings.device.type";
        public static final String GET_DEVICE_USB_HID_CONNECTION_ENABLED = "get:bowa.cm.settings.device.usb_hid.connection.enabled";
        public static final String GET_DEVICE_I2C_CONNECTION_ENABLED = "get:bowa.cm.settings.device.i2c.connection.enabled";
        public static final String GET_DEVICE_NETWORK_CONNECTION_ENABLED = "get:bowa.cm.settings.device.network.connection.enabled";
        public static final String GET_DEVICE_NET_IP_STR = "get:bowa.cm.settings.device.network.ip";
        public static final String GET_DEVICE_NET_PORT_INT = "get:bowa.cm.settings.device.network.port";
        public static final String GET_DEVICE_USB_PID_INT = "get:bowa.cm.settings.device.usb.pid";
        public static final String GET_DEVICE_USB_VID_INT = "get:bowa.cm.settings.device.usb.vid";
        /**
         * create: and remove: both apply to the bare settings.device root, with no leaf after it.
         */
        public static final String CREATE_NEW_DEVICE = "create:bowa.cm.settings.device";
        public static final String REMOVE_DEVICE = "remove:bowa.cm.settings.device";

        //Driver settings set
        public static final String SET_DEVICE_LOGGING_BOOL = "set:bowa.cm.settings.device.logging";
        /**
         * Every SET_DEVICE_* key equals its GET_DEVICE_* partner above with get: replaced by set:,
         * fourteen pairs in all. Adding a setting to one list keeps that pairing only if the other
         * list gets it too.
         */
        public static final String SET_DEVICE_USB_SERIAL_CONNECTION_ENABLED = "set:bowa.cm.settings.device.usb_serial.connection.enabled";
        public static final String SET_DEVICE_USB_SERIAL_BAUD_RATE = "set:bowa.cm.settings.device.usb_serial.connection.baud_rate";
        public static final String SET_DEVICE_BLUETOOTH_CONNECTION_ENABLED = "set:bowa.cm.settings.device.bluetooth.connection.enabled";
        public static final String SET_DEVICE_BLUETOOTH_MAC_STR = "set:bowa.cm.settings.device.bluetooth.mac";
        public static final String SET_DEVICE_NAME_STR = "set:bowa.cm.settings.device.name";
        public static final String SET_DEVICE_TYPE_STR = "set:bowa.cm.settings.device.type";
        public static final String SET_DEVICE_USB_HID_CONNECTION_ENABLED = "set:bowa.cm.settings.device.usb_hid.connection.enabled";
        public static final String SET_DEVICE_I2C_CONNECTION_ENABLED = "set:bowa.cm.settings.device.i2c.connection.enabled";
        public static final String SET_DEVICE_NETWORK_CONNECTION_ENABLED = "set:bowa.cm.settings.device.network.connection.enabled";
        public static final String SET_DEVICE_NET_IP_STR = "set:bowa.cm.settings.device.network.ip";
        public static final String SET_DEVICE_NET_PORT_INT = "set:bowa.cm.settings.device.network.port";
        public static final String SET_DEVICE_USB_PID_INT = "set:bowa.cm.settings.device.usb.pid";
        public static final String SET_DEVICE_USB_VID_INT = "set:bowa.cm.settings.device.usb.vid";

        //AndroidPegasFM
        public static final String SETTINGS_EXPORT_DEVICE_SETTINGS = "export:bowa.cm.settings.devices";
        /**
         * Export and import of the settings XML share the settings.xml tail and differ only in
         * get: versus set:. SETTINGS_EXPORT_DEVICE_SETTINGS instead uses export: on
         * settings.devices.
         */
        public static final String EXPORT_SETTINGS_XML = "get:bowa.cm.settings.xml";
        public static final String IMPORT_SETTINGS_XML = "set:bowa.cm.settings.xml";
        /**
         * This String shares its simple name with the CommandGroup constant SERVICE_STATE below.
         * Inside the CommandGroup body, the bare name resolves to the enum constant, so code there
         * must write MessageConstants.SERVICE_STATE to reach this key.
         */
        public static final String SERVICE_STATE = "get:bowa.cm.service.state";

        //Version
        public static final String GET_VERSION = "get:bowa.cm.version";

        //License
        public static final String GET_LICENSE_STATUS = "get:bowa.cm.license.status";
        /**
         * GET_LICENSE_KEY and SET_LICENSE_KEY share the license.value tail. Status, expiration
         * date and unique value have only get keys.
         */
        public static final String GET_LICENSE_KEY = "get:bowa.cm.license.value";
        public static final String SET_LICENSE_KEY = "set:bowa.cm.license.value";
        public static final String GET_LICENSE_EXPIRATION_DATE = "get:bowa.cm.license.expiration_date";
        public static final String GET_LICENSE_UNIQUE_VALUE = "get:bowa.cm.license.unique_value";

        //SmartPhone
        public static final String SET_GDI_PWM_SMARTPHONE_SLEEP_MODE = "send:set:bowa.cm.proto.gdi.smartphone_sleepmode.sleepmode_params";
        /**
         * This is the unprefixed root for the sleep mode key above it, which is send:set: plus
         * this root plus .sleepmode_params. Neither key sits under GDI_PWM, despite the PWM in
         * both names.
         */
        public static final String GDI_PWM_SMARTPHONE = "bowa.cm.proto.gdi.smartphone_sleepmode";

        //Command group
        public enum CommandGroup {
            /**
             * The codes are fixed numbers with gaps, not ordinals: SERVICE_STATE has code 2 but
             * ordinal 1. Anything stored or sent must use code or getValue, and turning a number
             * back into a constant must go through getById, not values()[n].
             */
            SERVICE_TEST(1),
            SERVICE_STATE(2),
            SERVICE_SETTINGS(10),
            SERVICE_MAINTENANCE(11),
            DRIVERS_STATUS(12),
            CONNECT(13),
            GDI(20),
            GDI_CHAIN(25),
            ESCPOS(30),
            PEGSASFM(40),
            PEGSASFMSCRIPT(50),
            PEGSASFMSCRIPT_CHAIN(55),
            GDI_CONFIG(60),
            SIGN(70),
            SERVICE_LICENSE(75),
            BREAK_OPERATION(80);

            /**
             * This field is public and final, and getValue returns the same number.
             */
            public final int code;

            CommandGroup(int code) {
                this.code = code;
            }

            public int getValue() {
                return this.code;
            }

            /**
             * Returns name(), the constant's identifier, so GDI_CHAIN gives "GDI_CHAIN". Renaming
             * a constant changes this text.
             */
            public String getText() {
                return this.name();
            }

            /**
             * Scans values() in declaration order and returns the first constant whose code
             * matches, so getById(25) gives GDI_CHAIN. A number with no constant, such as 0 or 3,
             * gives null rather than a default, unlike LicenseStatus.getById, so callers must
             * check for null.
             */
            public static CommandGroup getById(int value) {
                for (CommandGroup g : CommandGroup.values())
                    if (g.getValue() == value)
                        return g;
                return null;
            }
        }

        //Device type
        public enum DeviceType {

            /**
             * Each constant passes a display name, a vendor text and a bundle key. The display
             * name equals the identifier for every constant except the two DaldeNor ones.
             */
            ModulinoFmPL("ModulinoFmPL", "Bowa", "bowa.cm.settings.device.type.modulino_fm"),
            ModulinoGdi("ModulinoGdi", "Bowa", "bowa.cm.settings.device.type.modulino_gdi"),
            Smartprinter("Smartprinter", "Bowa", "bowa.cm.settings.device.type.smartprinter_fm"),
            EscPos("EscPos", "Generic", "bowa.cm.settings.device.type.escpos"),
            BowaDaldeNorPegasFM("DaldeNorPegasFm", "Bowa", "bowa.cm.settings.device.type.daldenor_pegas_fm"),
            BowaDaldeNorPegasFM_PT("DaldeNorPegasFmPT", "Bowa", "bowa.cm.settings.device.type.daldenor_pegas_fm_pt"),
            PaymentTerminal("PaymentTerminal", "Bowa", "bowa.cm.settings.device.type.payment_terminal"),
            AtSignSmartCard("AtSignSmartCard", "Bowa", "bowa.cm.settings.device.type.at_sign_smartcard"),

            /**
             * Uninitialized uses "Uninitialized" for all three texts, so its bundle name is not
             * the settings key in DeviceTypesTexts.UNINITALIZED.
             * getByBundleName(DeviceTypesTexts.UNINITALIZED) returns null, while
             * getByBundleName("Uninitialized") returns this constant.
             */
            Uninitialized("Uninitialized", "Uninitialized", "Uninitialized");

            /**
             * This field is separate from Enum.name(), which still returns the constant name. For
             * BowaDaldeNorPegasFM, name() gives "BowaDaldeNorPegasFM" while this field and getName()
             * give "DaldeNorPegasFm", so the two must not be mixed when storing or looking up a type.
             */
            public String name;
            /**
             * vendor holds the same text for every constant except EscPos, which has "Generic",
             * and Uninitialized.
             */
            public String vendor;
            /**
             * bundleName holds a full settings key, and no two constants share one, so
             * getByBundleName matches at most one constant.
             */
            public String bundleName;

            /**
             * Stores the three texts in public, non-final fields. Assigning any of them elsewhere
             * changes what getName, getByName, getByBundleName and toString return for that
             * constant, everywhere in the process.
             */
            DeviceType(final String name, final String vendor, final String bundleName) {
                this.name = name;
                this.vendor = vendor;
                this.bundleName = bundleName;
            }


            public String getBundleName() {
                return bundleName;
            }

            public String getName() {
                return name;
            }

            public String getVendor() {
                return vendor;
            }

            /**
             * Compares against the display name with a case-sensitive equals.
             * getByName("DaldeNorPegasFm") returns BowaDaldeNorPegasFM, while
             * getByName("BowaDaldeNorPegasFM") returns null. A null argument also returns null, since
             * equals(null) is false, so callers must check the result.
             */
            public static DeviceType getByName(final String name) {
                for (DeviceType type : DeviceType.values()) {
                    if (type.getName().equals(name))
                        return type;
                }
                return null;
            }

            /**
             * Uses case-sensitive equals on the full key. DeviceTypesTexts.ESCPOS_TYPE returns
             * EscPos, DeviceTypesTexts.GDI_TYPE returns null, and a null argument returns null
             * because equals(null) is false.
             */
            public static DeviceType getByBundleName(final String bundleName) {
                for (DeviceType type : DeviceType.values()) {
                    if (type.getBundleName().equals(bundleName))
                        return type;
                }
                return null;
            }

            /**
             * Because toString returns the display name, string concatenation and logging show
             * "DaldeNorPegasFm" or "DaldeNorPegasFmPT". Passing that text to DeviceType.valueOf finds no
             * constant for those two types; getByName is the lookup that accepts it.
             */
            @Override
            public String toString() {
                return name;
            }


        }

        /**
         * Several of these keys are the same text as a DeviceType bundleName: escpos, modulino_fm,
         * modulino_gdi, payment_terminal, at_sign_smartcard, daldenor_pegas_fm, daldenor_pegas_fm_pt and
         * smartprinter_fm. gdi, pegas_fm, smartprinter and uninitialized match no DeviceType.
         * Editing a shared string on only one side makes getByBundleName miss it.
         */
        public static class DeviceTypesTexts {

            public static final String GDI_TYPE = "bowa.cm.settings.device.type.gdi";
            public static final String PEGASFM_TYPE = "bowa.cm.settings.device.type.pegas_fm";
            public static final String DALDENOR_FM_TYPE = "bowa.cm.settings.device.type.daldenor_pegas_fm";
            public static final String DALDENOR_FM_PT_TYPE = "bowa.cm.settings.device.type.daldenor_pegas_fm_pt";
            public static final String ESCPOS_TYPE = "bowa.cm.settings.device.type.escpos";
            public static final String SMARTPRINTER_TYPE = "bowa.cm.settings.device.type.smartprinter";
            public static final String SMARTPRINTER_FM_TYPE = "bowa.cm.settings.device.type.smartprinter_fm";
            public static final String MODULINO_FM_PL_TYPE = "bowa.cm.settings.device.type.modulino_fm";
            public static final String MODULINO_GDI_TYPE = "bowa.cm.settings.device.type.modulino_gdi";
            public static final String PAYMENT_TERMINAL_TYPE = "bowa.cm.settings.device.type.payment_terminal";

            public static final String AT_SIGN_SMARTCARD_TYPE = "bowa.cm.settings.device.type.at_sign_smartcard";
            public static final String UNINITALIZED = "bowa.cm.settings.device.type.uninitialized";
        }

        /**
         * Holds two key families, neither with an action prefix: the *.status keys under
         * device.drivers, one for each connection kind, and the android.* keys for Bluetooth and
         * WiFi state.
         */
        public static class DriversTexts {

            public static final String BLUETOOTH_CONNECTION_STATUS = "bowa.cm.device.drivers.bluetooth.status";
            public static final String BLUETOOTH_ENABLED = "android.bluetooth.enabled";
            public static final String WIFI_ENABLED = "android.wifi.enabled";
            public static final String WIFI_SSID = "android.wifi.ssid";
            public static final String USB_HID_CONNECTION_STATUS = "bowa.cm.device.drivers.usb_hid.status";
            public static final String USB_SERIAL_CONNECTION_STATUS = "bowa.cm.device.drivers.usb_serial.status";
            public static final String NETWORK_CONNECTION_STATUS = "bowa.cm.device.drivers.network.status";
        }
    }

    /**
     * Every value fits in one byte. Apart from OK, each lines up numerically with a GDI print
     * error in ReturnCodes at -230 minus the value: CRC_ERROR 0x01 with ERROR_PRINT_CRC -231, and
     * FULL_BUFFERS 0x04 with ERROR_FULL_BUFFERS -234. Nothing in this file converts between the
     * two.
     */
    public static class StdResponseConstants {
        public static final int OK = 0x00;        //prijemca do zariadenia: zariadenie je v poriadku

        public static final int CRC_ERROR = 0x01;    //prijemca do zariadenia: chybny checksum (zariadenie toto moze indikovat na ktorychkolvek
        //pozicii sekvencie)

        public static final int TIMEOUT = 0x02;        //internal: timeout pri prijme

        public static final int INIT_BMP_ERROR = 0x03;    //prijemca do zariadenia: neplatna inicializacna sekvencia BMT paketu

        public static final int FULL_BUFFERS = 0x04;    //prijemca do zariadenia: obsadene vsetky buffre (citanie pre tlac)

        public static final int PRINT_ERROR = 0x05;    //prijemca do zariadenia: pri vykoani tlace nastala chyba v komunikacii s HW

        /**
         * 0x06 and 0x07 are not defined, which matches the absence of -236 and -237 among the
         * ReturnCodes print errors.
         */
        public static final int COMMAND_NOT_ALLOWED = 0x08;

        public static final int NOT_INITIALIZED = 0x09;
    }

    /**
     * License states use spaced codes, 10 to 50 in steps of ten, plus 1000 for UNKNOWN.
     */
    public enum LicenseStatus {

        INITIAL_STATE (10),
        LICENSE_VALID (20),
        WRONG_LICENSE_TYPE (30),
        LICENSE_EXPIRED (40),
        ERROR_DECODING_LICENSE (50),
        /**
         * UNKNOWN is both a real constant with code 1000 and the fallback of getById.
         * getById(1000) and getById(7) therefore both return UNKNOWN, and the result cannot tell
         * an exact match from a miss.
         */
        UNKNOWN(1000);
        public final int code;

        /**
         * Enum constructors are implicitly private, so the modifier changes nothing. Each constant
         * sets its final code exactly once.
         */
        private LicenseStatus(int code) {
            this.code = code;
        }

        /**
         * Returns name(), so LICENSE_EXPIRED gives "LICENSE_EXPIRED"; the numeric code is a
         * separate value.
         */
        public String getText() {
            return this.name();
        }

        public int getValue() {
            return this.code;
        }

        /**
         * A linear scan that never returns null: getById(20) gives LICENSE_VALID and getById(0)
         * gives UNKNOWN. The ReturnCodes license errors, -1500 to -1503, use a different range and
         * never match here.
         */
        public static LicenseStatus getById(int value) {
            for (LicenseStatus s : LicenseStatus.values())
                if (s.getValue() == value)
                    return s;
            return UNKNOWN;
        }

    }

    /**
     * Smart card errors use positive values. Each string code is BWSE followed by the value padded
     * to six digits, so 5 gives BWSE000005 and 99999 gives BWSE099999.
     */
    public enum SmartCardError {
        ERROR_WRONG_PIN_LENGTH(1, "BWSE000001", "Wrong PIN length."),
        ERROR_WRONG_RESPONSE(2, "BWSE000002", "Response error"),
        ERROR_COMMUNICATION(3, "BWSE000003", "Communication error"),
        /**
         * This description ends in ": ", like ReturnCodes.ERROR_SMART_CARD, so text concatenated
         * after it follows the colon and space directly.
         */
        ERROR_SMART_CARD(4, "BWSE000004", "SmartCard error: "),
        ERROR_SIGN_CARD_NO_RESPONSE(5, "BWSE000005", "Error in communication with smartcard"),
        ERROR_UNKNOWN_ERROR(99999, "BWSE099999", "Unknown error.");

        /**
         * These fields are public and non-final, so an assignment anywhere changes the constant
         * for every user, including getReturnCodeByInt.
         */
        public int value;
        public String stringCode;
        public String description;

        SmartCardError(int value, String stringCode, String description) {
            this.value = value;
            this.stringCode = stringCode;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public String getStringCode() {
            return stringCode;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the first constant whose value equals code, or ERROR_UNKNOWN_ERROR if none does,
         * and never null. For example, 3 gives ERROR_COMMUNICATION and 6 gives
         * ERROR_UNKNOWN_ERROR.
         */
        public static SmartCardError getReturnCodeByInt(int code) {
            for (SmartCardError e : SmartCardError.values()) {
                if (e.getValue() == code) return e;
            }
            return ERROR_UNKNOWN_ERROR;
        }
    }

    /**
     * Driver failures are grouped by transport in steps of ten: 10 to 120 for Bluetooth, 130 to
     * 190 for network and 200 to 260 for USB, with 0 for OK. String codes are BWDE plus the value
     * padded to six digits, so 130 gives BWDE000130. These positive numbers are not ReturnCodes
     * values: ReturnCodes.getReturnCodeByInt(20) yields ERROR_UNKNOWN_ERROR, although 0 maps to OK
     * in both enums.
     */
    public enum DriverError {
        OK(0, "BWDE000000", "OK"),
        //Internal Android Bluetooth error
        BLUETOOTH_INTERNAL_ERROR(10, "BWDE000010", "Bluetooth internal error. Cannot get bluetooth adapter."),
        //Bluetooth is not enabled on device
        ERROR_BLUETOOTH_NOT_ENABLED(20, "BWDE000020", "Bluetooth is off."),
        //Device is not bonded yet. Need to call pairing first.
        ERROR_BLUETOOTH_NO_BONDED_DEVICES(30, "BWDE000030", "Bluetooth has no bonded devices. Pair device first."),
        //It indicates the calling activity or service does not hold the required permission.
        ERROR_BLUETOOTH_SECURITY_VIOLATION(40, "BWDE000040", "Bluetooth security manager error which indicates a security violation."),
        //MAC address has wrong format
        ERROR_BLUETOOTH_INVALID_MAC_ADDRESS(50, "BWDE000050", "Invalid MAC address."),
        //When we cannot get remote device from adapter
        ERROR_BLUETOOTH_DEVICE_IS_NOT_AVAILABLE(60, "BWDE000060", "Bluetooth error. Error getting remote device."),
        //When device is not connected, but we want to send a packet to it
        ERROR_BLUETOOTH_DEVICE_UNCONNECTED(70, "BWDE000070", "Cannot to the device over Bluetooth."),
        //Some unexpected behavior
        ERROR_BLUETOOTH_UNEXPECTED_EXCEPTION(80, "BWDE000080", "Unexpected internal problem during bluetooth connecting"),
        //When any error happen receiving packet
        ERROR_BLUETOOTH_RECEIVING_PACKET(90, "BWDE000090", "Receiving packet error over bluetooth"),
        //When someone request connection to the device, but no BluetoothSocket exists
        ERROR_BLUETOOTH_NO_SOCKET(100, "BWDE000100", "Bluetooth internal error"),
        //When any error happen sending packet
        ERROR_BLUETOOTH_SENDING_PACKET(110, "BWDE000110", "Sending packet error over bluetooth"),
        //Unable to read response
        ERROR_BLUETOOTH_TIMEOUT(120, "BWDE000120", "Error receiving response over bluetooth (timeout)."),

        //IP address of the host could not be resolved
        ERROR_NETWORK_UNKNOWN_HOST(130, "BWDE000130", "Network IP address of a host could not be determined."),
        //Host cannot be reached
        ERROR_NETWORK_HOST_UNREACHABLE(140, "BWDE000140", "Host is unreachable over network."),
        //Some unexpected behavior
        ERROR_NETWORK_UNEXPECTED_EXCEPTION(150, "BWDE000150", "Unexpected internal problem during network connecting"),
        //When a new socket is received we try to close current one
        ERROR_NETWORK_CLOSING_SOCKET(160, "BWDE000160", "Closing socket error."),
        //When any error happen sending packet
        ERROR_NETWORK_SENDING_PACKET(170, "BWDE000170", "Sending packet error over network"),
        //When any error happen receiving packet
        ERROR_NETWORK_RECEIVING_PACKET(180, "BWDE000180", "Receiving packet error over network"),
        //Unable to read response
        ERROR_NETWORK_TIMEOUT(190, "BWDE000190", "Error receiving response over network (timeout)."),

        //USB error
        ERROR_USB_UNEXPECTED_EXCEPTION(200, "BWDE000200", "Unexpected USB internal problem"),
        //When any error happen receiving packet
        ERROR_USB_RECEIVING_PACKET(210, "BWDE000210", "Receiving packet error over usb"),
        //When device is not connected, but we want to send a packet to it
        ERROR_USB_DEVICE_UNCONNECTED(220, "BWDE000220", "Device is not connected to the USB"),
        //Unable to send packet and receive response
        ERROR_USB_SENDING_AND_RECEIVING(230, "BWDE000230", "Packet sending and receiving error over USB."),
        //Sending packet error
        ERROR_USB_SENDING_PACKET(240, "BWDE000240", "Packet sending error over USB."),
        //Error in opening device
        ERROR_CONNECTING_TO_DEVICE(250, "BWDE000250", "Error in connecting to the USB device"),
        //Device timeout while receiving data
        ERROR_USB_TIMEOUT(260, "BWDE000260", "USB timeout error."),


        /**
         * The value is a positive 99999 here and in SmartCardError, but -99999 in ReturnCodes, so
         * the same constant name carries opposite signs across the enums.
         */
        ERROR_UNKNOWN_ERROR(99999, "BWDE099999", "Unknown error.");

        /**
         * These fields are public and non-final, as in SmartCardError, and getReturnCodeByInt
         * reads value through getValue.
         */
        public int value;
        public String stringCode;
        public String description;

        DriverError(int value, String stringCode, String description) {
            this.value = value;
            this.stringCode = stringCode;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public String getStringCode() {
            return stringCode;
        }

        public int getValue() {
            return value;
        }

        /**
         * Uses the same scan as SmartCardError: the first value match, or ERROR_UNKNOWN_ERROR
         * otherwise. For example, 250 gives ERROR_CONNECTING_TO_DEVICE and 255 gives
         * ERROR_UNKNOWN_ERROR.
         */
        public static DriverError getReturnCodeByInt(int code) {
            for (DriverError e : DriverError.values()) {
                if (e.getValue() == code) return e;
            }
            return ERROR_UNKNOWN_ERROR;
        }
    }

    /**
     * OK is 0 and every error is negative, banded by area: internal errors from -1 to -54, GDI
     * from -100, sign card from -260, script from -300, ESC/POS at -400, communication from -1000,
     * smart card at -1100, payment terminal at -1200 and license from -1500. The bands are not
     * declared in numeric order, but every value is distinct, so a lookup by number finds at most
     * one constant.
     */
    public enum ReturnCodes {

        /************************************ OK *********************************/
        OK(0x0000, "BWRC000000", "OK", "OK"),

        /************************************ INTERNAL *****************************/
        // Unknown exception
        ERROR_UNEXPECTED_EXCEPTION(-1, "BWRC000001", "Internal", "Unknown exception. Internal error."),
        // Missing parameter in command
        ERROR_NO_PARAM(-2, "BWRC000002", "Internal", "Missing parameter in command."),
        // Wrong parameter type
        ERROR_WRONG_PARAM_TYPE(-3, "BWRC000003", "Internal", "Wrong parameter type."),
        // C_UnsupportedOperation
        ERROR_UNSUPPORTED_OPERATION(-4, "BWRC000004", "Internal", "Unsupported operation."),
        // There is no active communication interface.
        ERROR_NO_ACTIVE_INTERFACE(-5, "BWRC000005", "Internal", "There is no active communication interface."),
        // V bundli je parameter s nesprávnou hodnotou.
        ERROR_WRONG_PARAM_VALUE(-6, "BWRC000006", "Internal", "Wrong parameter value."),
        // EXCEPTION PRI VYBERANI Z BUNDLE
        ERROR_EXCEPTING_BUNDLE(-7, "BWRC000007", "Internal", "Bundle is missing."),
        // V bundli chýbajú dáta.
        ERROR_NO_DATA_IN_BUNDLE(-8, "BWRC000008", "Internal", "Bundle received, but data are missing."),
        // D_WrongCommand
        ERROR_WRONG_COMMAND(-10, "BWRC000010", "Internal", "Wrong command value."),
        // ESCC_ReadingSettingsParameter
        ERROR_READING_SETTINGS_PARAMETER(-11, "BWRC000011", "Internal", "Error reading settings parameter."),
        // ESCC_ErrorSettingSettingsParameter
        ERROR_SETTING_SETTINGS_PARAMETER(-12, "BWRC000012", "Internal", "Error writing settings parameter."),
        // PEGAS FM mode
        NOT_SUPPORTED_IN_PEGASFM_MODE(-13, "BWRC000013", "Internal", "PegasFM mode does not support this command."),
        // GDI
        NOT_SUPPORTED_IN_GDI_MODE(-14, "BWRC000014", "Internal", "GDI mode does not support this command."),
        // Exception in FmInterface
        ERROR_DRIVER_EXCEPTION(-15, "BWRC000015", "Internal", "Communication error. Communication driver raised an exception."),
        // Driver is null
        ERROR_DRIVER_IS_NULL(-16, "BWRC000016", "Internal", "FmInMemoryDriver is null. Communication driver raised is set to null."),
        //data for the command are missing
        ERROR_EXCEPTING_INPUT_DATA(-17, "BWRC000017", "Internal", "Input data for processing are missing."),
        /**
         * ERROR_NOT_SUPPORTED (-18) and ERROR_UNSUPPORTED_OPERATION (-4) are separate constants
         * with separate codes, so matching on one never catches the other.
         */
        ERROR_NOT_SUPPORTED(-18, "BWRC000018", "Internal", "This function is not supported."),
        // ESCC_FileNotFound
        ERROR_FILE_NOT_FOUND(-30, "BWRC000030", "Internal", "Error opening file."),
        // ESCC_InputOutputException
        ERROR_IO_EXCEPTION(-31, "BWRC000031", "Internal", "IO Error."),
        // Chyba device ID
        ERROR_DEVICE_ID_MISSING(-50, "BWRC000050", "Internal", "Missing device ID."),
        // ID does not exists
        DEVICE_ID_OUT_OF_BOUNDS(-51, "BWRC000051", "Internal", "ID does not exists."),
        // Device is not initialized
        ERROR_DEVICE_UNINITIALIZED(-52, "BWRC000052", "Internal", "Device is not initialized."),
        // Missing device settings
        ERROR_DEVICE_SETTINGS_MISSING(-53, "BWRC000053", "Internal", "Missing device settings."),
        // Error importing settings
        ERROR_IMPORTING_SETTINGS(-54, "BWRC000054", "Internal", "Error importing settings."),

        /*************************************** GDI *****************************/
        ERROR_PRINT_BMP_NO_DATA(-100, "BWRC000100", "GDI", "Missing BMP data."),
        /**
         * The GDI image errors follow the usual string code form: BWRC plus the absolute value
         * padded to six digits, so -101 gives BWRC000101.
         */
        ERROR_PRINT_BMP_WRONG_IMAGE_SIZE(-101, "BWRC000101", "GDI", "Wrong image size"),
        ERROR_PRINT_QR_CONVERSION(-102, "BWRC000102", "GDI", "QR conversion error."),

        ERROR_EMPTY_CHAIN(-150, "BWRC000150", "GDI", "Chain is empty"),
        ERROR_CHAIN_WIDTH(-151, "BWRC000151", "GDI", "Wrong image size in the chain."),
        ERROR_CHAIN_QR_WIDTH(-152, "BWRC000152", "GDI", "Wrong QR size in the chain."),
        ERROR_CHAIN_MISSING_STRING(-153, "BWRC000153", "GDI", "Missing ESCPOS string."),
        /**
         * The ESC/POS conversion and encoding errors are filed under the category "GDI", so
         * grouping by category places them with the GDI errors.
         */
        ERROR_ESCPOS_CONVERT(-200, "BWRC000200", "GDI", "Error ESCPOS conversion."),
        ERROR_UNSUPPORTED_ENCODING(-201, "BWRC000201", "GDI", "Unsupported encoding"),
        ERROR_PARSING_RESPONSE(-210, "BWRC000210", "GDI", "Error parsing response."),
        /**
         * This string code does not follow the value: -220 carries BWRC001013, and
         * ERROR_ANDROIDPEGASFM_FM_SCRIPT_PARSING (-307) carries BWRC000501. String codes therefore
         * cannot be computed from values and must be read from stringCode.
         */
        ERROR_CONVERTING_DATA_FOR_DISPLAY(-220, "BWRC001013", "GDI", "Error in transforming data for display."),

        // Print
        ERROR_PRINT_CRC(-231, "BWRC000231", "GDI", "CRC error"),
        /**
         * These print errors sit at -230 minus a StdResponseConstants value: TIMEOUT 0x02 lines up
         * with -232, INIT_BMP_ERROR 0x03 with -233, and PRINT_ERROR 0x05 with -235.
         */
        ERROR_TIMEOUT_RECV(-232, "BWRC000232", "GDI", "Timeout"),
        ERROR_INIT_BMP(-233, "BWRC000233", "GDI", "Error in BMP initialization packet."),
        ERROR_FULL_BUFFERS(-234, "BWRC000234", "GDI", "Full buffers"),
        ERROR_PRINT(-235, "BWRC000235", "GDI", "Printing error."),

        /**
         * -236 and -237 are unused. COMMAND_NOT_ALLOWED 0x08 lines up with -238, and
         * NOT_INITIALIZED 0x09 with -239.
         */
        ERROR_COMMAND_NOT_ALLOWED(-238, "BWRC000238", "GDI", "CommandBuilder is not allowed"),
        ERROR_INIT_NOT_DONE(-239, "BWRC000239", "GDI", "Printer is not initialized"),

        /**
         * The five printer status errors follow the same order as the GDI print status keys in
         * MessageConstants, from shield opened through no display.
         */
        ERROR_STDR_PRINT_OPEN_SHIELD(-240, "BWRC000240", "GDI", "Shield is opened."),
        ERROR_STDR_PRINT_NO_PAPER(-241, "BWRC000241", "GDI", "No paper."),
        ERROR_STDR_PRINT_TEMP_CRITICAL(-242, "BWRC000242", "GDI", "Critical temperature."),
        ERROR_STDR_PRINT_NO_PRINT_HEAD(-243, "BWRC000243", "GDI", "Printer head is missing."),
        ERROR_STDR_PRINT_NO_DISPLAY(-244, "BWRC000244", "GDI", "Display is missing."),

        // Sign card
        ERROR_SMC_ERR_CMDUKW(-260, "BWRC000261", "Sign Card", "Unknown command."),
        /**
         * Sign card string codes are offset from their values and skip 264: -260 carries
         * BWRC000261, -262 carries BWRC000263, -263 carries BWRC000265 and -264 carries
         * BWRC000266.
         */
        ERROR_SMC_ERR_PARAMERR(-261, "BWRC000262", "Sign Card", "Formal error in parameter."),
        ERROR_SMC_ERR_SCCOMMERR(-262, "BWRC000263", "Sign Card", "Smarcard communication error."),
        ERROR_SMC_ERR_SCNOINIT(-263, "BWRC000265", "Sign Card", "No smartcard initialized."),
        ERROR_SMC_ERR_SCPROT(-264, "BWRC000266", "Sign Card", "Unsupported smartcard communication protocol."),

        /************************************* PEGASFM_SCRIPT_CONSTANTS ************************************/
        // Missing data for the PEGAS FM Script
        ERROR_MISSING_FMSCRIPT_DATA(-300, "BWRC000300", "PegasFM", "Missing script data."),
        // PegasFmScript data validation error
        ERROR_PEGASFMSCRIPT_VALIDATION(-301, "BWRC000301", "PegasFM", "Script is not valied"),
        // Polling error
        ERROR_PEGASFMSCRIPT_POLLING(-302, "BWRC000302", "PegasFM", "Polling error"),
        // Communication error
        ERROR_PEGASFMSCRIPT_COMMUNICATION(-303, "BWRC000303", "PegasFM", "Communication error"),
        // FM modul nejakym sposobom ukoncil komunikaciu
        ERROR_PEGASFMSCRIPT_EOT(-304, "BWRC000304", "PegasFM", "Fiscal module unexpectedly terminated communication."),
        // Chyba parsovania dat z rezimu operacie z PEGAS
        ERROR_PARSING_PEGAS_FM_SCRIPT_RESPONSE(-305, "BWRC000305", "PegasFM", "Error parsing PegasFM Script response."),
        // PEGASFMScript communication terminated
        ERROR_PEGASFMSCRIPT_EXECUTION_TERMINATED(-306, "BWRC000306", "PegasFM", "Communication terminated."),
        // Chyba pri parsovani v androidpegasfm objekte
        ERROR_ANDROIDPEGASFM_FM_SCRIPT_PARSING(-307, "BWRC000501", "AndroidPegasFM", "Error parsing PegasFM Script."),

        /************************************* ESC_POS_CONSTANTS ************************************/
        // Missing data for the EscPos
        ERROR_MISSING_ESCPOS_DATA(-400, "BWRC000400", "EscPOs", "Missing EscPos data."),

        /*********************** AndroidPegasFM error *****************/
        // EndPoint doesn't exist
        ERROR_ANDROIDPEGASFM_DEV_DOES_NOT_EXISTS(-500, "BWRC000500", "AndroidPegasFM", "Communication terminated."),

        /******************************** COMMUNICATION *****************************/
        // communication timeoutoch
        ERROR_TIMEOUT(-1000, "BWRC001000", "Communication", "Timeout."),
        // device is not connecte
        ERROR_DEVICE_UNCONNECTED(-1001, "BWRC001001", "Communication", "Device unconnected."),
        // Unable to read response
        ERROR_RECEIVING_PACKET(-1003, "BWRC001003", "Communication", "Error receiving packet."),
        // Unable to send packet
        ERROR_SENDING_PACKET(-1004, "BWRC001004", "Communication", "Error sending packet."),
        // Wrong received packet size
        ERROR_RECEIVED_PACKET_SIZE(-1006, "BWRC001006", "Communication", "Wrong received packet size."),
        // Wrong received packet header
        ERROR_RECEIVED_PACKET_HEADER(-1007, "BWRC001007", "Communication", "Wrong received packet header."),
        // Invalid received packet CRC
        ERROR_CRC(-1008, "BWRC001008", "Communication", "Wrong received packet CRC."),

        /**************************** Device polling **********************************/
        ERROR_RECEIVING_STD_RESP(-1012, "BWRC001012", "Communication", "Error in device polling."),

        /************************************ LICENSE *****************************/
        ERROR_LICENSE_TYPE(-1500, "BWRC001500", "License", "Wrong license type."),
        /**
         * These license errors correspond by name to the LicenseStatus states WRONG_LICENSE_TYPE,
         * LICENSE_EXPIRED and ERROR_DECODING_LICENSE, but those states use 30, 40 and 50. A
         * LicenseStatus code passed to getReturnCodeByInt therefore yields ERROR_UNKNOWN_ERROR.
         */
        ERROR_LICENSE_EXPIRED(-1501, "BWRC001501", "License", "License expired."),
        ERROR_DECODING_LICENSE(-1502, "BWRC001502", "License", "License decoding error."),
        ERROR_LICENSE_STATUS_UNKNOWN(-1503, "BWRC001503", "License", "Unknown error in license decoding and validating."),

        /************************************* SmartCard ************************************/
        ERROR_SMART_CARD(-1100, "BWRC001100", "SmartCard", "SmartCard error: "),

        /************************************* PAYMENT TERMINAL ************************************/
        ERROR_PAYMENT_TERMINAL_ERROR(-1200, "BWRC001200", "PayementTerminal", "Payment terminal error"),

        //UNKNOWN
        ERROR_UNKNOWN_ERROR(-99999, "BWRC099999", "Internal", "Unknown error");

        /**
         * These fields are public and non-final. They are declared in the order value, category,
         * description, stringCode, while the constructor takes value, stringCode, category,
         * description.
         */
        public int value;
        public String category;
        public String description;
        public String stringCode;


        /**
         * stringCode is the second argument and category the third, and both are String. A new
         * constant with the two swapped still compiles and stores its category text as the string
         * code.
         */
        ReturnCodes(int value, String stringCode, String category, String description) {
            this.value = value;
            this.category = category;
            this.description = description;
            this.stringCode = stringCode;
        }

        /**
         * Despite its name, this returns name(), the identifier, so -2 gives "ERROR_NO_PARAM"
         * rather than the description "Missing parameter in command.". A value with no constant
         * gives an empty string, not the name of ERROR_UNKNOWN_ERROR.
         */
        public static String getDescriptionByReturnCode(int code) {
            for (ReturnCodes e : ReturnCodes.values()) {
                if (e.getValue() == code) return e.name();
            }
            return "";
        }

        /**
         * Description text is not unique: -306 and -500 both read "Communication terminated.", so
         * the text cannot identify a code.
         */
        public String getDescription() {
            return description;
        }

        public String getStringCode() {
            return stringCode;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the first value match, or ERROR_UNKNOWN_ERROR otherwise, and never null. For
         * example, -5 gives ERROR_NO_ACTIVE_INTERFACE, 0 gives OK, and 5 gives ERROR_UNKNOWN_ERROR
         * because no error here is positive.
         */
        public static ReturnCodes getReturnCodeByInt(int code) {
            for (ReturnCodes e : ReturnCodes.values()) {
                if (e.getValue() == code) return e;
            }
            return ERROR_UNKNOWN_ERROR;
        }
    }
}
