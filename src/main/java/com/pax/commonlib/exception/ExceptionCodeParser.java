/*
 * Keeps one static table that maps integer error codes to readable messages. Built-in
 * communication errors are added when the singleton is built. init then merges entries from an XML
 * list, read either from a given stream or from an asset. setExceptionCodeToMsgMapping can
 * overwrite any entry afterwards, and code2String reads the table when CommonException builds its
 * messages.
 */
package com.pax.commonlib.exception;

import android.content.Context;

import com.pax.commonlib.comm.CommException;
import com.pax.commonlib.log.AppDebug;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExceptionCodeParser {

	public static ExceptionCodeParser instance;

	/**
	 * Static, so every instance reads and writes the same table. Each put overwrites an earlier
	 * message stored under the same code.
	 */
	public static HashMap<Integer, String> codeMessages = new HashMap<Integer, String>();

	/**
	 * Needed only when loadCodeList is called without a stream, to open the asset.
	 */
	public static Context context;

	public ExceptionCodeParser() {

		registerDefaultCodes();
	}

	// register common exception
	public final void registerDefaultCodes() {

		// These defaults exist before any XML load, so an XML entry with the same code replaces
		// them.
		codeMessages.put(CommException.COMM_ERR_CONNECT,
				"通讯错误-连接失败");
		codeMessages.put(CommException.COMM_ERR_SEND,
				"通讯错误-发送失败");
		codeMessages.put(CommException.COMM_ERR_RECV,
				"通讯错误-接收失败");
		codeMessages.put(CommException.COMM_ERR_DISCONNECT,
				"通讯错误-拆链失败");
		codeMessages.put(CommException.COMM_ERR_HTTP_GET,
				"通讯错误-HTTP GET失败");
		codeMessages.put(CommException.COMM_ERR_HTTP_POST,
				"通讯错误-HTTP POST失败");
		codeMessages.put(CommException.COMM_ERR_CANCEL,
				"通讯错误-取消操作");
	}

	/**
	 * With a null input this opens the asset through the static context. If init has not set that
	 * context, the open fails and the method returns false.
	 */
	public static boolean loadCodeList(InputStream input) {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		Document dom;
		InputStream is = input;

		try {
			if (is == null) {
				is = context.getAssets().open("exceptioncode_list.xml");
			}
		} catch (Exception e1) {
			AppDebug.w("ExceptionCodeParser", "open exceptioncode_list.xml failed!");
			return false;
		}

		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			dom = builder.parse(is);
			Element root = dom.getDocumentElement();

			NodeList nl = root.getElementsByTagName("err");
			// Every err element under the root counts, and its code attribute is read as hex, so
			// code="1A" is stored as 26. A missing or non-hex code throws, which returns false;
			// entries already put stay in the table.
			for (int i = 0; i < nl.getLength(); i++) {

				Element e = (Element) nl.item(i);
				int code = Integer.parseInt(e.getAttribute("code"), 16);
				String msg = e.getAttribute("message");

				codeMessages.put(Integer.valueOf(code), msg);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Only a stream this method opened itself is closed; a stream passed in by the caller
			// is left open.
			if (input == null) {
				try {
					is.close();
				} catch (Exception e2) {
					AppDebug.w("ExceptionCodeParser", "close exceptioncode_list.xml failed!");
				}
			}
		}
	}

	/**
	 * Lazy and synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized ExceptionCodeParser getInstance() {

		if (instance == null) {

			instance = new ExceptionCodeParser();
		}

		return instance;
	}

	public String code2String(int code) {

		String msg = codeMessages.get(code);

		if (msg == null) {

			// For example, an unmapped 7 yields "Undefined Error Code:(7)".
			msg = "Undefined Error Code:(" + code + ")";
		}

		return msg;
	}

	public void init(Context context, InputStream input) {

		ExceptionCodeParser.context = context;

		// Whether the load succeeded is not reported to the caller.
		loadCodeList(input);
	}

	public void init(Context context) {

		ExceptionCodeParser.context = context;

		loadCodeList(null);
	}

	/**
	 * 设置异常码与异常码描述的映射关系，数据结构为：HashMap<Integer, String>
	 * HashMap中的value与key，类型为Integer，表示异常码，字符串为该异常码的描述 <br>
	 * 特别地，当代码中的异常码与描述存在冲突时，使用该方法设置，将使该方法设置的规则优先级比较高
	 */
	public void setExceptionCodeToMsgMapping(HashMap<Integer, String> codeMap) {
		if (codeMap == null) {
			return;
		}

		// Only the keys present in codeMap are replaced; all other entries stay as they are.
		for (Map.Entry<Integer, String> entry : codeMap.entrySet()) {
			codeMessages.put(entry.getKey(), entry.getValue());
		}
	}
}
