public class MasterComparator {

	static ResourceArchive archive;
	static ResourceArchive modelLoader;
	/**
	 * File count of the archive's group 3.
	 */
	static int modelIndex;
}
