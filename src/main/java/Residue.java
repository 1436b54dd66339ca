/**
 * Parses one Vorbis-style residue header from the shared VorbisDecoder bit reader and later
 * decodes residue vectors with the shared VorbisDecoder.codebooks. The constructor must run while
 * the reader sits at the header, and the codebooks must be loaded before any decode call. Decoding
 * first reads classification digits from the classbook, then in up to eight passes adds codebook
 * vectors into each partition whose class has a book for that pass. The four decode methods
 * perform identical steps.
 */
public class Residue {

	int classCount;
	int begin;
	int end;
	int partSize;
	int classbookIndex;
	/**
	 * Field initializers run before the constructor body, so these 16 bits are the first ones
	 * read, ahead of begin; 0 later selects interleaved vector layout and any other value selects
	 * sequential layout.
	 */
	int classificationBits = VorbisDecoder.readBits(16);
	int[] cascadeBooks;

	Residue() {
		this.begin = VorbisDecoder.readBits(24);
		this.end = VorbisDecoder.readBits(24);
		// Stored plus one, so partSize and classCount are at least 1 and the divisions and modulo
		// below cannot be by zero.
		this.partSize = VorbisDecoder.readBits(24) + 1;
		this.classCount = VorbisDecoder.readBits(6) + 1;
		this.classbookIndex = VorbisDecoder.readBits(8);
		int[] cascades = new int[this.classCount];

		for(int i = 0; i < this.classCount; ++i) {
			int highBits = 0;
			// Each class's cascade mask has three low bits and, when the flag bit is set, five
			// more high bits; bit p says whether pass p has a book.
			int lowBits = VorbisDecoder.readBits(3);
			if(VorbisDecoder.readBit() != 0) {
				highBits = VorbisDecoder.readBits(5);
			}

			cascades[i] = highBits << 3 | lowBits;
		}

		this.cascadeBooks = new int[this.classCount * 8];

		for(int i = 0; i < this.classCount * 8; ++i) {
			// Eight slots per class, one per pass: a set mask bit reads an 8-bit book index and a
			// clear bit stores -1, so mask 0b101 gives books for passes 0 and 2 only.
			this.cascadeBooks[i] = (cascades[i >> 3] & 1 << (i & 7)) != 0?VorbisDecoder.readBits(8):-1;
		}

	}

	void decodeResidue(float[] out, int begin, boolean val) {
		int i = 0;
		// Zeroes the first begin entries of out, using the parameter rather than the field;
		// decoded values are added with +=, so entries past that range keep whatever they held.
		while(i < begin) {
			out[i] = 0.0f;
			++i;
		}

		// When val is true no bits are read and out stays zeroed over that range.
		if(val) {
			return;
		}

		int dimensions = VorbisDecoder.codebooks[this.classbookIndex].dimensions;
		// Uses the begin and end fields; a remainder shorter than partSize at the end is never
		// written.
		int partitionCount = (this.end - this.begin) / this.partSize;
		int[] classifications = new int[partitionCount];

		for(int pass = 0; pass < 8; ++pass) {
			for(int partition = 0; partition < partitionCount;) {
				if(pass == 0) {
					// On pass 0 one classbook entry yields classifications for dimensions
					// partitions, most significant digit first in base classCount: with classCount
					// 3 and dimensions 2, entry 7 gives class 2 then class 1; digits for
					// partitions past the end are dropped.
					int entry = VorbisDecoder.codebooks[this.classbookIndex].readEntry();

					for(int j = dimensions - 1; j >= 0; --j) {
						if(partition + j < partitionCount) {
							classifications[partition + j] = entry % this.classCount;
						}

						entry /= this.classCount;
					}
				}

				// Walks the dimensions partitions just classified, so every pass steps through the
				// partitions in the same groups as pass 0.
				for(int k = 0; k < dimensions; ++k) {
					int classification = classifications[partition];
					int book = this.cascadeBooks[classification * 8 + pass];
					// A book of -1 means this class has nothing for this pass, and the partition
					// is skipped.
					if(book >= 0) {
						int offset = this.begin + partition * this.partSize;
						VorbisCodebook codebook = VorbisDecoder.codebooks[book];
						if(this.classificationBits == 0) {
							// Interleaved layout: element d of read j goes to offset + j + d*step;
							// with partSize 8 and a 2-dimensional book, step is 4 and each read
							// fills positions j and j + 4.
							int step = this.partSize / codebook.dimensions;

							for(int j = 0; j < step; ++j) {
								float[] vector = codebook.readVector();

								for(int d = 0; d < codebook.dimensions; ++d) {
									out[offset + j + d * step] += vector[d];
								}
							}
						} else {
							// Sequential layout: each vector fills the next dimensions consecutive
							// positions of the partition.
							int j = 0;

							while(j < this.partSize) {
								float[] vector = codebook.readVector();

								for(int d = 0; d < codebook.dimensions; ++d) {
									out[offset + j] += vector[d];
									++j;
								}
							}
						}
					}

					++partition;
					// Stops at the last partition, which also ends the current pass.
					if(partition >= partitionCount) {
						break;
					}
				}
			}
		}

	}

	/**
	 * Same steps as decodeResidue.
	 */
	void decodeResidueSecond(float[] out, int begin, boolean val) {
		int i = 0;
		while(i < begin) {
			out[i] = 0.0f;
			++i;
		}

		if(val) {
			return;
		}

		int dimensions = VorbisDecoder.codebooks[this.classbookIndex].dimensions;
		int partitionCount = (this.end - this.begin) / this.partSize;
		int[] classifications = new int[partitionCount];

		for(int pass = 0; pass < 8; ++pass) {
			for(int partition = 0; partition < partitionCount;) {
				if(pass == 0) {
					int entry = VorbisDecoder.codebooks[this.classbookIndex].readEntry();

					for(int j = dimensions - 1; j >= 0; --j) {
						if(partition + j < partitionCount) {
							classifications[partition + j] = entry % this.classCount;
						}

						entry /= this.classCount;
					}
				}

				for(int k = 0; k < dimensions; ++k) {
					int classification = classifications[partition];
					int book = this.cascadeBooks[classification * 8 + pass];
					if(book >= 0) {
						int offset = this.begin + partition * this.partSize;
						VorbisCodebook codebook = VorbisDecoder.codebooks[book];
						if(this.classificationBits == 0) {
							int step = this.partSize / codebook.dimensions;

							for(int j = 0; j < step; ++j) {
								float[] vector = codebook.readVector();

								for(int d = 0; d < codebook.dimensions; ++d) {
									out[offset + j + d * step] += vector[d];
								}
							}
						} else {
							int j = 0;

							while(j < this.partSize) {
								float[] vector = codebook.readVector();

								for(int d = 0; d < codebook.dimensions; ++d) {
									out[offset + j] += vector[d];
									++j;
								}
							}
						}
					}

					++partition;
					if(partition >= partitionCount) {
						break;
					}
				}
			}
		}

	}

	/**
	 * Same steps as decodeResidue.
	 */
	void decodeResidueThird(float[] out, int begin, boolean val) {
		int i = 0;
		while(i < begin) {
			out[i] = 0.0f;
			++i;
		}

		if(val) {
			return;
		}

		int dimensions = VorbisDecoder.codebooks[this.classbookIndex].dimensions;
		int partitionCount = (this.end - this.begin) / this.partSize;
		int[] classifications = new int[partitionCount];

		for(int pass = 0; pass < 8; ++pass) {
			for(int partition = 0; partition < partitionCount;) {
				if(pass == 0) {
					int entry = VorbisDecoder.codebooks[this.classbookIndex].readEntry();

					for(int j = dimensions - 1; j >= 0; --j) {
						if(partition + j < partitionCount) {
							classifications[partition + j] = entry % this.classCount;
						}

						entry /= this.classCount;
					}
				}

				for(int k = 0; k < dimensions; ++k) {
					int classification = classifications[partition];
					int book = this.cascadeBooks[classification * 8 + pass];
					if(book >= 0) {
						int offset = this.begin + partition * this.partSize;
						VorbisCodebook codebook = VorbisDecoder.codebooks[book];
						if(this.classificationBits == 0) {
							int step = this.partSize / codebook.dimensions;

							for(int j = 0; j < step; ++j) {
								float[] vector = codebook.readVector();

								for(int d = 0; d < codebook.dimensions; ++d) {
									out[offset + j + d * step] += vector[d];
								}
							}
						} else {
							int j = 0;

							while(j < this.partSize) {
								float[] vector = codebook.readVector();

								for(int d = 0; d < codebook.dimensions; ++d) {
									out[offset + j] += vector[d];
									++j;
								}
							}
						}
					}

					++partition;
					if(partition >= partitionCount) {
						break;
					}
				}
			}
		}

	}

	/**
	 * Same steps as decodeResidue.
	 */
	void decodeResidueFourth(float[] out, int begin, boolean val) {
		int i = 0;
		while(i < begin) {
			out[i] = 0.0f;
			++i;
		}

		if(val) {
			return;
		}

		int dimensions = VorbisDecoder.codebooks[this.classbookIndex].dimensions;
		int partitionCount = (this.end - this.begin) / this.partSize;
		int[] classifications = new int[partitionCount];

		for(int pass = 0; pass < 8; ++pass) {
			for(int partition = 0; partition < partitionCount;) {
				if(pass == 0) {
					int entry = VorbisDecoder.codebooks[this.classbookIndex].readEntry();

					for(int j = dimensions - 1; j >= 0; --j) {
						if(partition + j < partitionCount) {
							classifications[partition + j] = entry % this.classCount;
						}

						entry /= this.classCount;
					}
				}

				for(int k = 0; k < dimensions; ++k) {
					int classification = classifications[partition];
					int book = this.cascadeBooks[classification * 8 + pass];
					if(book >= 0) {
						int offset = this.begin + partition * this.partSize;
						VorbisCodebook codebook = VorbisDecoder.codebooks[book];
						if(this.classificationBits == 0) {
							int step = this.partSize / codebook.dimensions;

							for(int j = 0; j < step; ++j) {
								float[] vector = codebook.readVector();

								for(int d = 0; d < codebook.dimensions; ++d) {
									out[offset + j + d * step] += vector[d];
								}
							}
						} else {
							int j = 0;

							while(j < this.partSize) {
								float[] vector = codebook.readVector();

								for(int d = 0; d < codebook.dimensions; ++d) {
									out[offset + j] += vector[d];
									++j;
								}
							}
						}
					}

					++partition;
					if(partition >= partitionCount) {
						break;
					}
				}
			}
		}

	}

}
