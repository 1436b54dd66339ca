/**
 * Five fixed instances each hold an id and an order scaled by constants, plus two flags, and the
 * ValueSource methods report the id scaled back. Two static helpers act on shared state: one moves
 * a cached entry to the front of the prefetch queue, and one reorders the client's parallel menu
 * arrays.
 */
public class PrefetchScheduler implements ValueSource
{

	static final PrefetchScheduler FIRST	= new PrefetchScheduler(1, 0, true, true, true);
	static final PrefetchScheduler FOURTH	= new PrefetchScheduler(4, 3, false, false, true);
	static final PrefetchScheduler NONE		= new PrefetchScheduler(0, -1, true, false, true);
	final int		id;
	public final int order;
	public final boolean usesAltType;
	public static final int KEY_F11	= 122;
	static final int		SHIFT_FLAG		= 4;
	public final boolean hasSound;
	static final PrefetchScheduler THIRD= new PrefetchScheduler(3, 2, false, false, true);
	public static final int KEY_F12	= 123;
	static final PrefetchScheduler SECOND= new PrefetchScheduler(2, 1, true, true, false);
	public static final int LAYER_MIDDLE= 2;
	static final int		SHIFT_BITS			= 8;
	public static final int DEFAULT_VALUE	= 155;

	PrefetchScheduler(int idValue, int orderValue, boolean unused, boolean animated, boolean sounded)
	{
		id = idValue * -415629;
		order = orderValue * 757572169;
		usesAltType = animated;
		hasSound = sounded;
	}

	public int getSize()
	{
		// getItem and getCount return the same value; getItem ignores index.
		return 2071805115 * id;
	}

	public int getItem(int index)
	{
		return id * 2071805115;
	}

	public int getCount()
	{
		return id * 2071805115;
	}

	static void sendToLayer(int group, int file, int unused)
	{
		// Cache key packs group into the high 16 bits; group 2, file 5 gives 131077. A missing
		// entry leaves the queue unchanged.
		NameHasher2 entry = (NameHasher2) ResourceLoader.lookupCache.getNode((group << 16) + file);
		if (entry == null)
		{
			return;
		}
		ResourceLoader.prefetchQueue.addFirst(entry);
	}

	/**
	 * Bubble passes move entries with level above 1000 ahead of those below 1000, repeating until
	 * a pass makes no swap. Levels exactly 1000 never swap.
	 */
	static final void sortNamesByLevel(int seed)
	{
		int swapped = 0;
		while (swapped == 0)
		{
			swapped = 1;
			for (int index = 0; index < client.menuOptionCount * 1324290403 - 1; index++)
			{
				if (client.levels[index] < 1000 && client.levels[1 + index] > 1000)
				{
					// All six parallel arrays are swapped together so each row stays aligned.
					String name = client.names[index];
					client.names[index] = client.names[1 + index];
					client.names[1 + index] = name;
					String label = client.labels[index];
					client.labels[index] = client.labels[1 + index];
					client.labels[1 + index] = label;
					int level = client.levels[index];
					client.levels[index] = client.levels[1 + index];
					client.levels[1 + index] = level;
					int id = client.ids[index];
					client.ids[index] = client.ids[1 + index];
					client.ids[1 + index] = id;
					int flag = client.flags[index];
					client.flags[index] = client.flags[1 + index];
					client.flags[1 + index] = flag;
					int rank = client.ranks[index];
					client.ranks[index] = client.ranks[1 + index];
					client.ranks[1 + index] = rank;
					swapped = 0;
				}
			}
		}
	}
}
