/**
 * Loads the sounds an instrument bank needs: synthesised effects from one archive and Vorbis
 * samples from another, each decoded once and kept. A Vorbis sample may take several calls, as
 * the budget limits how much is decoded per call; its decoder is kept in between.
 */
public class ArchiveLoader {

	static ObjectDefinition2 keyBuffer;
	static SpritePixels[] groups;

	ResourceArchive soundArchive;
	ResourceArchive sampleArchive;
	NodeTable sounds = new NodeTable(256);
	NodeTable samples = new NodeTable(256);
	NodeTable decoders = new NodeTable(256);

	public ArchiveLoader(ResourceArchive soundArchive, ResourceArchive sampleArchive) {
		this.soundArchive = soundArchive;
		this.sampleArchive = sampleArchive;
	}

	/**
	 * An archive of one group keeps each sound as a file of group 0; otherwise each sound is a
	 * group of its own.
	 */
	DecodedAudio loadIndexed(int id, int[] budget, byte unused) {
		int group = soundArchive.getGroupCount((byte) 0) == 1 ? 0 : id;
		int file = soundArchive.getGroupCount((byte) 0) == 1 ? id : 0;
		long key = (long) group << 16 | file;
		DecodedAudio audio = (DecodedAudio) sounds.getNode(key);
		if (audio != null) {
			return audio;
		}
		SoundMixer sound = SoundMixer.load(soundArchive, group, file);
		if (sound == null) {
			return null;
		}
		audio = sound.toBuffer();
		sounds.insert(audio, key);
		return audio;
	}

	DecodedAudio loadOrFallback(int id, int[] budget, byte unused) {
		int group = sampleArchive.getGroupCount((byte) 0) == 1 ? 0 : id;
		int file = sampleArchive.getGroupCount((byte) 0) == 1 ? id : 0;
		long key = (long) group << 16 | file;
		DecodedAudio audio = (DecodedAudio) samples.getNode(key);
		if (audio != null) {
			return audio;
		}
		VorbisDecoder decoder = (VorbisDecoder) decoders.getNode(key);
		if (decoder == null) {
			decoder = VorbisDecoder.fromResource(sampleArchive, group, file);
			if (decoder == null) {
				return null;
			}
			decoders.insert(decoder, key);
		}
		audio = decoder.getPcm(budget);
		if (audio == null) {
			return null;
		}
		decoder.unlink();
		samples.insert(audio, key);
		return audio;
	}
}
