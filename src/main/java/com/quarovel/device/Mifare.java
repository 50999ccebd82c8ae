/*
 * Abstract handle for a contactless card device whose concrete class comes from the SDK loader
 * through newInstance. It also defines constants for card memory geometry. open and close bracket
 * the communication channel, and most other operations address cards by section and block.
 */
package com.quarovel.device;

public abstract class Mifare {

	public enum Device {
		RF400U
	};

	public enum CardType {
		S50 /* mifare 1k */, 
		S70 /* mifare 4k */, 
		Ultralight /* mifare ultralight */
	};

	public enum KeyType {
		KeyA,
		KeyB
	}

	public static final int S50_ID_SIZE = 4, S70_ID_SIZE = 4, Sx0_ID_SIZE = 4, UL_ID_SIZE = 7, VALUE_SIZE = 4;
	public static final int S50_BLOCK_SIZE = 16, S70_BLOCK_SIZE = 16, Sx0_BLOCK_SIZE = 16, UL_SECTOR_SIZE = 16;
	/**
	 * Sx0_SECTOR_SIZE works out to 4 blocks of 16 bytes, which is 64 bytes, and S50_SECTOR_COUNT
	 * of 16 such sectors gives 1024 bytes.
	 */
	public static final int S50_SECTOR_COUNT = 16, S70_SECTOR_COUNT = 32, Sx0_BLOCKS_PER_SECTOR = 4, Sx0_SECTOR_SIZE = Sx0_BLOCKS_PER_SECTOR
			* Sx0_BLOCK_SIZE;
	/**
	 * KEY_BLOCK works out to 4 - 1 = 3, and READABLE_BLOCKS_PER_SECTOR equals all 4 blocks of a
	 * sector.
	 */
	public static final int KEY_BLOCK = Sx0_BLOCKS_PER_SECTOR - 1, KEY_SIZE = 6, ACCESS_SIZE = 4, READABLE_BLOCKS_PER_SECTOR = Sx0_BLOCKS_PER_SECTOR;

	/**
	 * open mifare communication channel
	 */
	public abstract void open() throws Throwable;

	/**
	 * close this mifare communication channel
	 */
	public abstract void close();

	public abstract void beep(int time) throws Throwable;

	public abstract byte[] getPkgWrite();

	public abstract byte[] getPkgRead();

	/**
	 * Set mifare ONE card type
	 * 
	 * @param card
	 */
	public abstract void setCardType(CardType card);

	public abstract void loadSecKey(KeyType keyType, int section, byte[] key) throws Throwable;

	/**
	 * detect mifare ONE card.
	 */
	public abstract void detectCard() throws Throwable;

	/**
	 * Get card ID
	 */
	public abstract byte[] getCardID() throws Throwable;

	/**
	 * get one block data
	 */
	public abstract byte[] readBlock(int section, int block) throws Throwable;

	public abstract void writeBlock(int section, int block, byte[] data) throws Throwable;

	public abstract void encrypt(int len, byte[] key, byte[] data, byte[] out) throws Throwable;

	public abstract void increment(int section, int block, int value) throws Throwable;

	public abstract void decrement(int section, int block, int value) throws Throwable;

	public abstract int getValue(int section, int block) throws Throwable;

	public abstract void initValue(int section, int block, int value) throws Throwable;

	public abstract void halt() throws Throwable;

	public abstract void reset() throws Throwable;

	public static Mifare newInstance(Device device) throws Throwable {
		// The requested name is Mifare's full class name with the constant's name appended
		// directly, so RF400U asks the SDK for a class ending in MifareRF400U. Any failure to load
		// the SDK propagates from here.
		return (Mifare) SDK.getInstance().newInstance(Mifare.class.getName() + device.toString());
	}

}
