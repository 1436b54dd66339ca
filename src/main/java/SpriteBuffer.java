/**
 * Holds slot entries, reader, decoder and list links. The constructor allocates five entries and
 * five slots and stores the key, tail and capacity.
 */
public final class SpriteBuffer extends Node2 {
	
	SlotEntry[] entries;
	int count;
	int[] slots;
	int tail;
	int capacity;
	int head;
	int mark;
	int depth;
	int key;
	int flagged;
	int pending;
	Controller controller;
	Listener listener;
	boolean dirty;
	StreamReader reader;
	ChannelData channelData;
	SpriteBuffer next;
	Generator generator;
	Decoder decoder;
	boolean ordinal;
	boolean ready;
	int offset;
	int step;
	static final int MAX_SLOTS = 91;

	public static final int DEFAULT_SIZE = 145;

	SpriteBuffer(int keyValue, int tailValue, int capacityValue) {
		this.entries = new SlotEntry[5];
		this.slots = new int[5];
		this.mark = 0;
		this.head = (this.key = keyValue * -2030123745) * -1528628183;
		this.tail = tailValue * -1101018753;
		this.capacity = capacityValue * 940856295;
	}
	
	/**
	 * Smears the top bit of value minus 1 downward, then adds 1. For example, 5 gives 8, 8 stays
	 * 8, and 0 gives 0.
	 */
	public static int nextPowerOfTwo(int value, int unused) {
		value -= 1;
		value |= value >>> 1;
		value |= value >>> 2;
		value |= value >>> 4;
		value |= value >>> 8;
		value |= value >>> 16;
		return value + 1;
	}
}
