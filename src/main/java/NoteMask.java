/**
 * Node2 carrying a byte array, so the bytes can be linked into Node2 lists.
 */
public class NoteMask extends Node2 {

	public byte[] data;

	public NoteMask(byte[] data) {
		this.data = data;
	}

}
