/**
 * The reference table sent for key 255/255: for each archive its index CRC and version. Archives
 * made before it arrives wait in ResourceLoader.entityHandlers.
 */
public class ReferenceData {

	static ByteReader buffer;
}
