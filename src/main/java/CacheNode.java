/**
 * Keeps a shared list of area sound emitters placed on map tiles, and starts, adjusts or stops
 * their voices in MouseRecorder.soundMixer as the player moves. addSpawn and addSpawnSecondary
 * build a node from a LocDefinition and append it to activeSpawns. Each node gets a rectangle, a
 * plane, a looping sound id, candidate one-shot ids and a delay range. Each updateSpawnGraphics
 * variant walks activeSpawns once per call, measures the player's distance to each rectangle, and
 * then loads or rescales the looping primaryGraphic and the one-shot secondaryGraphic, or removes
 * both when the node is out of range. The clear methods remove every node's voices from the mixer
 * before emptying the list, because the mixer holds the voices separately from the list. The int
 * instance fields are each written with one multiplier and read with another, and every access in
 * the shown code uses the same pair for a given field.
 */
public final class CacheNode extends Node2 {

	/**
	 * Kept only when the definition has transforms; reloadFromDefinition and reloadDefinitionState
	 * resolve it through transform and copy the sound fields from the result.
	 */
	LocDefinition definition;

	/**
	 * Time left before a random candidate sound plays. It is reduced by packedTile on each
	 * in-range update while no one-shot voice is active, and re-rolled between minDelay and
	 * maxDelay after one starts.
	 */
	int respawnCountdown;

	/**
	 * Lower X edge of the node's rectangle; together with maxX, minY and maxY it bounds the area
	 * the player's distance is measured from.
	 */
	int minX;

	int minY;

	/**
	 * Shared list of every node; the add methods append to it, and the update and clear methods
	 * walk it from takeFirst through nextNode until null.
	 */
	static LinkedQueue activeSpawns = new LinkedQueue();

	/**
	 * Upper Y edge, derived from tileY plus the footprint's Y size after the orientation swap.
	 */
	int maxY;

	/**
	 * Audible range beyond the 64-unit margin; volume falls linearly from full at the rectangle
	 * edge to zero at this distance.
	 */
	int radius;

	/**
	 * Archive id of the looping sound. The update methods load it only when it is zero or more,
	 * and skip a node entirely when it is -1 and candidateIds is null.
	 */
	int objectId;

	/**
	 * Looping voice currently registered in the mixer, or null when none has been loaded or it was
	 * removed.
	 */
	SampleVoice primaryGraphic;

	/**
	 * Lower bound of the random countdown range.
	 */
	int minDelay;

	/**
	 * Upper bound, exclusive, of the random countdown range.
	 */
	int maxDelay;

	static final int TILE_UNITS = 65536;

	/**
	 * Plane the node sounds on; the update methods treat a node on any other plane as out of
	 * range.
	 */
	int plane;

	/**
	 * One-shot voice currently playing; reset to null once it leaves the mixer's list so that a
	 * new countdown can run.
	 */
	SampleVoice secondaryGraphic;

	/**
	 * Ids of sounds picked at random for one-shot playback; null disables one-shot sounds for the
	 * node.
	 */
	int[] candidateIds;

	static final int ATTACK_HOLD_TIME = 35;

	public static final int RESPAWN_HOLD_TIME = 57;

	/**
	 * Upper X edge, tileX plus the footprint's X size after the orientation swap.
	 */
	int maxX;

	/**
	 * Looks up itemId in CacheRegistry.itemCache and returns the serial of the node linked after
	 * it. It returns -1 when the id is absent or when its successor is the sentinel.
	 */
	static int findLinkedIndex(int itemId, int dummy) {
		SceneObjectSpawn cacheItem = (SceneObjectSpawn) CacheRegistry.itemCache.getNode(itemId);
		if (cacheItem != null) {
			// The sentinel marks the end of the chain
			if (cacheItem.next2 == CacheRegistry.spriteIndex.sentinel)
				return -1;
			else
				return ((SceneObjectSpawn) cacheItem.next2).serial * 870241633;
		} else {
			// An absent id gives the same -1 as the end of the chain, so callers cannot tell the
			// two cases apart.
			return -1;
		}
	}

	/**
	 * Refreshes the sound fields from the definition's current transform, and drops the looping
	 * voice if its sound id changed so the next update loads the new one. The definition must be
	 * non-null; addSpawn only calls this after assigning it.
	 */
	void reloadFromDefinition(byte dummy) {
		// Captured before the fields are overwritten so the comparison below can detect a change
		// of looping sound.
		int previousObjectId = objectId * -1608116241;
		LocDefinition newDef = definition
				.transform(-1171340272);

		// A null transform leaves the node silent: no looping id, zero range and delays, and no
		// candidates.
		if (null != newDef) {
			objectId = newDef.objectId * 136265569;
			radius = newDef.radius * 948119936;
			minDelay = newDef.minDelay * 1077586367;
			maxDelay = newDef.maxDelay * -1990256399;
			candidateIds = newDef.candidateIds;
		} else {
			objectId = 651954417;
			radius = 0;
			minDelay = 0;
			maxDelay = 0;
			candidateIds = null;
		}

		// Only the looping voice is removed, and only when the id changed; an unchanged id keeps
		// the running voice. A playing one-shot voice keeps running, and the update methods drop
		// it once it leaves the mixer's list.
		if (previousObjectId != objectId * -1608116241
				&& primaryGraphic != null) {
			MouseRecorder.soundMixer.remove(primaryGraphic);
			primaryGraphic = null;
		}
	}

	/**
	 * Removes both voices of every node from the mixer and nulls them, then empties activeSpawns.
	 */
	static void clearAllAndReset() {
		for (CacheNode spawn = (CacheNode) activeSpawns.takeFirst(); spawn != null; spawn = (CacheNode) activeSpawns
				.nextNode()) {
			if (spawn.primaryGraphic != null) {
				MouseRecorder.soundMixer
						.remove(spawn.primaryGraphic);
				spawn.primaryGraphic = null;
			}

			if (spawn.secondaryGraphic != null) {
				MouseRecorder.soundMixer
						.remove(spawn.secondaryGraphic);
				spawn.secondaryGraphic = null;
			}
		}

		// The list is emptied only after the walk, because clearing it first would lose the nodes
		// whose voices are still registered in the mixer.
		activeSpawns.clear();
	}

	/**
	 * Same steps as clearAllAndReset.
	 */
	static void clearAll() {
		for (CacheNode spawn = (CacheNode) activeSpawns.takeFirst(); spawn != null; spawn = (CacheNode) activeSpawns
				.nextNode()) {
			if (spawn.primaryGraphic != null) {
				MouseRecorder.soundMixer.remove(spawn.primaryGraphic);
				spawn.primaryGraphic = null;
			}

			if (spawn.secondaryGraphic != null) {
				MouseRecorder.soundMixer
						.remove(spawn.secondaryGraphic);
				spawn.secondaryGraphic = null;
			}
		}

		activeSpawns.clear();
	}

	/**
	 * Same steps as clearAllAndReset.
	 */
	static void releaseSpawnGraphics() {
		for (CacheNode spawn = (CacheNode) activeSpawns.takeFirst(); spawn != null; spawn = (CacheNode) activeSpawns
				.nextNode()) {
			if (spawn.primaryGraphic != null) {
				MouseRecorder.soundMixer.remove(spawn.primaryGraphic);
				spawn.primaryGraphic = null;
			}

			if (spawn.secondaryGraphic != null) {
				MouseRecorder.soundMixer
						.remove(spawn.secondaryGraphic);
				spawn.secondaryGraphic = null;
			}
		}

		activeSpawns.clear();
	}

	/**
	 * Same steps as reloadFromDefinition, differing only in the argument passed to transform.
	 */
	void reloadDefinitionState() {
		int previousObjectId = objectId * -1608116241;
		LocDefinition newDef = definition
				.transform(-1154122513);

		if (null != newDef) {
			objectId = newDef.objectId * 136265569;
			radius = newDef.radius * 948119936;
			minDelay = newDef.minDelay * 1077586367;
			maxDelay = newDef.maxDelay * -1990256399;
			candidateIds = newDef.candidateIds;
		} else {
			objectId = 651954417;
			radius = 0;
			minDelay = 0;
			maxDelay = 0;
			candidateIds = null;
		}

		if (previousObjectId != objectId * -1608116241
				&& primaryGraphic != null) {
			MouseRecorder.soundMixer.remove(primaryGraphic);
			primaryGraphic = null;
		}

	}

	/**
	 * Creates a node for a definition placed at a tile with an orientation and appends it to
	 * activeSpawns. When the node has candidate sounds, it also seeds the countdown.
	 */
	static void addSpawn(int plane, int tileX, int tileY, LocDefinition info, int orientation) {
		CacheNode spawn = new CacheNode();
		spawn.plane = plane * -1603653567;
		spawn.minX = tileX * -729203072;
		spawn.minY = tileY * 1031704448;
		int sizeX = info.sizeX * 1832905927;
		int sizeY = info.sizeY * 1221908201;
		// Orientations 1 and 3 swap the two sizes, so a definition 2 wide and 1 deep at tile (10,
		// 20) with orientation 1 spans X tiles 10 to 11 and Y tiles 20 to 22.
		if (1 == orientation || 3 == orientation) {
			sizeX = info.sizeY * 1221908201;
			sizeY = info.sizeX * 1832905927;
		}

		// The upper edges are the first tile past the footprint, so a one-tile object at tileX 10
		// gets its maxX from 11.
		spawn.maxX = (tileX + sizeX) * 1016622720;
		spawn.maxY = (tileY + sizeY) * 815341184;
		spawn.objectId = info.objectId * 136265569;
		spawn.radius = info.radius * 948119936;
		spawn.minDelay = info.minDelay * 1077586367;
		spawn.maxDelay = info.maxDelay * -1990256399;
		spawn.candidateIds = info.candidateIds;
		// Definitions with transforms are kept and resolved at once, so the values copied above
		// are replaced by those of the current transform.
		if (null != info.transforms) {
			spawn.definition = info;
			spawn.reloadFromDefinition((byte) 93);
		}

		activeSpawns.addLast(spawn);
		// The countdown is minDelay plus a truncated random part of the span, so minDelay 100 and
		// maxDelay 300 give 100 to 299. Nodes without candidates keep a countdown of zero.
		if (spawn.candidateIds != null) {
			spawn.respawnCountdown = (spawn.minDelay * 478375745 + (int) (Math
					.random() * (spawn.maxDelay * 623135975
					- spawn.minDelay * 478375745)))
					* 55643609;
		}

	}

	/**
	 * Same steps as addSpawn, differing only in the argument passed to reloadFromDefinition.
	 */
	static void addSpawnSecondary(int plane, int tileX, int tileY, LocDefinition info, int orientation) {
		CacheNode spawn = new CacheNode();
		spawn.plane = plane * -1603653567;
		spawn.minX = tileX * -729203072;
		spawn.minY = tileY * 1031704448;
		int sizeX = info.sizeX * 1832905927;
		int sizeY = info.sizeY * 1221908201;
		if (1 == orientation || 3 == orientation) {
			sizeX = info.sizeY * 1221908201;
			sizeY = info.sizeX * 1832905927;
		}

		spawn.maxX = (tileX + sizeX) * 1016622720;
		spawn.maxY = (tileY + sizeY) * 815341184;
		spawn.objectId = info.objectId * 136265569;
		spawn.radius = info.radius * 948119936;
		spawn.minDelay = info.minDelay * 1077586367;
		spawn.maxDelay = info.maxDelay * -1990256399;
		spawn.candidateIds = info.candidateIds;
		if (null != info.transforms) {
			spawn.definition = info;
			spawn.reloadFromDefinition((byte) 83);
		}

		activeSpawns.addLast(spawn);
		if (spawn.candidateIds != null) {
			spawn.respawnCountdown = (spawn.minDelay * 478375745
					+ (int) (Math.random() * (spawn.maxDelay * 623135975
							- spawn.minDelay * 478375745)))
					* 55643609;
		}

	}

	/**
	 * Takes the player's plane and position, plus packedTile, the amount taken off each countdown.
	 * For every node it decides range and sets the volume of live voices. It starts the looping
	 * sound once, starts a one-shot sound whenever the countdown expires, and removes both voices
	 * for nodes out of range.
	 */
	static void updateSpawnGraphics(int plane, int playerX, int playerY,
			int packedTile) {
		CacheNode spawn = (CacheNode) activeSpawns.takeFirst();

		// The outer loop runs once; the method returns after the inner walk reaches the end of the
		// list.
		while (true) {
			while (null != spawn) {
				// Nodes with no looping sound and no candidates are skipped without any voice
				// changes.
				if (-1 != spawn.objectId * -1608116241
						|| null != spawn.candidateIds) {
					// Distance is the sum of the gaps outside the rectangle on each axis, and zero
					// on an axis the player lies within. For example, player X 1700 against X
					// edges 1280 to 1536, with Y inside, gives 164.
					int distance = 0;
					if (playerX > spawn.maxX * -1029232779) {
						distance += playerX - spawn.maxX * -1029232779;
					} else if (playerX < spawn.minX * -731482411) {
						distance += spawn.minX * -731482411 - playerX;
					}

					if (playerY > spawn.maxY * -530221803) {
						distance += playerY - spawn.maxY * -530221803;
					} else if (playerY < spawn.minY * -227524897) {
						distance += spawn.minY * -227524897 - playerY;
					}

					// Being in range needs a distance within radius plus 64, a nonzero
					// client.effectScale and a matching plane; any other case removes both voices
					// below.
					if (distance - 64 <= spawn.radius * 2136376279
							&& client.effectScale * -1977859941 != 0
							&& plane == spawn.plane * 1974067137) {
						// The first 64 units count as inside, clamped at zero, so the volume stays
						// full up to that margin.
						distance -= 64;
						if (distance < 0) {
							distance = 0;
						}

						// Linear falloff: radius 1000, distance 100 after the margin and
						// effectScale 100 give (900 * 100) / 1000 = 90.
						int volume = (spawn.radius * 2136376279 - distance) * (client.effectScale * -1977859941)
								/ (spawn.radius * 2136376279);
						// The looping voice is created once with loop count -1, and afterwards it
						// is only rescaled by setPitchShifted on each call.
						if (spawn.primaryGraphic == null) {
							if (spawn.objectId * -1608116241 >= 0) {
								SoundMixer track = SoundMixer
										.load(client.soundArchive,
												spawn.objectId * -1608116241,
												0);
								// A null track adds nothing, so loading is retried on the next
								// call.
								if (track != null) {
									SampleVoice voice = SampleVoice
											.createVoiceScaled(track
													.toBufferAtRate()
													.codecPrimary(
															Base37Codec.pool),
													100,
													volume);
									voice.setLoopCount(-1);
									MouseRecorder.soundMixer
											.addSink(voice);
									spawn.primaryGraphic = voice;
								}
							}
						} else {
							spawn.primaryGraphic
									.setPitchShifted(volume);
						}

						if (spawn.secondaryGraphic == null) {
							// The countdown only runs while no one-shot voice is active. At zero
							// or below, a random candidate is loaded and the countdown is
							// re-rolled. A null track leaves the countdown expired, so another
							// random pick is tried on the next call.
							if (spawn.candidateIds != null && (spawn.respawnCountdown -= packedTile * 55643609) * 1009689193 <= 0) {
								int index = (int) (Math.random() * spawn.candidateIds.length);
								SoundMixer track = SoundMixer.load(
										client.soundArchive,
										spawn.candidateIds[index], 0);
								if (track != null) {
									SampleVoice voice = SampleVoice
											.createVoiceScaled(
													track.toBufferAtRate()
															.codecPrimary(
																	Base37Codec.pool),
													100, volume);
									voice.setLoopCount(0);
									MouseRecorder.soundMixer
											.addSink(voice);
									spawn.secondaryGraphic = voice;
									spawn.respawnCountdown = (spawn.minDelay
											* 478375745
											+ (int) (Math.random()
													* (spawn.maxDelay
															* 623135975
															- spawn.minDelay
															* 478375745)))
											* 55643609;
								}
							}
						} else {
							spawn.secondaryGraphic
									.setPitchShifted(volume);
							// A one-shot voice no longer in the mixer's list has finished or been
							// removed, so the reference is dropped and the countdown resumes.
							if (!spawn.secondaryGraphic.isInList()) {
								spawn.secondaryGraphic = null;
							}
						}
					} else {
						// Leaving range, muting or changing plane stops both voices; the countdown
						// keeps its value for when the node is back in range.
						if (spawn.primaryGraphic != null) {
							MouseRecorder.soundMixer.remove(spawn.primaryGraphic);
							spawn.primaryGraphic = null;
						}

						if (spawn.secondaryGraphic != null) {
							MouseRecorder.soundMixer
									.remove(spawn.secondaryGraphic);
							spawn.secondaryGraphic = null;
						}
					}
				}

				spawn = (CacheNode) activeSpawns.nextNode();
			}

			return;
		}
	}

	/**
	 * Same steps as updateSpawnGraphics, except that the one-shot voice gets 669091327 instead of
	 * 100 as the second argument to createVoiceScaled.
	 */
	static void updateSpawnGraphicsScaled(int plane, int playerX, int playerY,
			int packedTile) {
		CacheNode spawn = (CacheNode) activeSpawns.takeFirst();

		while (true) {
			while (null != spawn) {
				if (-1 != spawn.objectId * -1608116241
						|| null != spawn.candidateIds) {
					int distance = 0;
					if (playerX > spawn.maxX * -1029232779) {
						distance += playerX - spawn.maxX * -1029232779;
					} else if (playerX < spawn.minX * -731482411) {
						distance += spawn.minX * -731482411 - playerX;
					}

					if (playerY > spawn.maxY * -530221803) {
						distance += playerY - spawn.maxY * -530221803;
					} else if (playerY < spawn.minY * -227524897) {
						distance += spawn.minY * -227524897 - playerY;
					}

					if (distance - 64 <= spawn.radius * 2136376279
							&& client.effectScale * -1977859941 != 0
							&& plane == spawn.plane * 1974067137) {
						distance -= 64;
						if (distance < 0) {
							distance = 0;
						}

						int volume = (spawn.radius * 2136376279 - distance) * (client.effectScale * -1977859941)
								/ (spawn.radius * 2136376279);
						if (spawn.primaryGraphic == null) {
							if (spawn.objectId * -1608116241 >= 0) {
								SoundMixer track = SoundMixer
										.load(client.soundArchive, spawn.objectId
												* -1608116241, 0);
								if (track != null) {
									SampleVoice voice = SampleVoice
											.createVoiceScaled(track.toBufferAtRate().codecPrimary(
															Base37Codec.pool)
											, 100, volume);
									voice.setLoopCount(-1);
									MouseRecorder.soundMixer.addSink(voice);
									spawn.primaryGraphic = voice;
								}
							}
						} else {
							spawn.primaryGraphic.setPitchShifted(volume);
						}

						if (spawn.secondaryGraphic == null) {
							if (spawn.candidateIds != null && (spawn.respawnCountdown -= packedTile * 55643609) * 1009689193 <= 0) {
								int index = (int) (Math.random() * spawn.candidateIds.length);
								SoundMixer track = SoundMixer.load(
										client.soundArchive,
										spawn.candidateIds[index], 0);
								if (track != null) {
									SampleVoice voice = SampleVoice
											.createVoiceScaled(
													track.toBufferAtRate()
															.codecPrimary(
																	Base37Codec.pool),
													669091327, volume);
									voice.setLoopCount(0);
									MouseRecorder.soundMixer
											.addSink(voice);
									spawn.secondaryGraphic = voice;
									spawn.respawnCountdown = (spawn.minDelay
											* 478375745
											+ (int) (Math.random()
													* (spawn.maxDelay
															* 623135975
															- spawn.minDelay
															* 478375745)))
											* 55643609;
								}
							}
						} else {
							spawn.secondaryGraphic
									.setPitchShifted(volume);
							if (!spawn.secondaryGraphic.isInList()) {
								spawn.secondaryGraphic = null;
							}
						}
					} else {
						if (spawn.primaryGraphic != null) {
							MouseRecorder.soundMixer.remove(spawn.primaryGraphic);
							spawn.primaryGraphic = null;
						}

						if (spawn.secondaryGraphic != null) {
							MouseRecorder.soundMixer.remove(spawn.secondaryGraphic);
							spawn.secondaryGraphic = null;
						}
					}
				}

				spawn = (CacheNode) activeSpawns.nextNode();
			}

			return;
		}
	}

	/**
	 * Same steps as updateSpawnGraphics.
	 */
	static void updateSpawnGraphicsBasic(int plane, int playerX, int playerY,
			int packedTile) {
		CacheNode spawn = (CacheNode) activeSpawns.takeFirst();

		while (true) {
			while (null != spawn) {
				if (-1 != spawn.objectId * -1608116241
						|| null != spawn.candidateIds) {
					int distance = 0;
					if (playerX > spawn.maxX * -1029232779) {
						distance += playerX - spawn.maxX * -1029232779;
					} else if (playerX < spawn.minX * -731482411) {
						distance += spawn.minX * -731482411 - playerX;
					}

					if (playerY > spawn.maxY * -530221803) {
						distance += playerY - spawn.maxY * -530221803;
					} else if (playerY < spawn.minY * -227524897) {
						distance += spawn.minY * -227524897 - playerY;
					}

					if (distance - 64 <= spawn.radius * 2136376279
							&& client.effectScale * -1977859941 != 0
							&& plane == spawn.plane * 1974067137) {
						distance -= 64;
						if (distance < 0) {
							distance = 0;
						}

						int volume = (spawn.radius * 2136376279 - distance) * (client.effectScale * -1977859941)
								/ (spawn.radius * 2136376279);
						if (spawn.primaryGraphic == null) {
							if (spawn.objectId * -1608116241 >= 0) {
								SoundMixer track = SoundMixer.load(
										client.soundArchive,
										spawn.objectId * -1608116241, 0);
								if (track != null) {
									SampleVoice voice = SampleVoice
											.createVoiceScaled(
													track.toBufferAtRate()
															.codecPrimary(
																	Base37Codec.pool),
													100, volume);
									voice.setLoopCount(-1);
									MouseRecorder.soundMixer
											.addSink(voice);
									spawn.primaryGraphic = voice;
								}
							}
						} else {
							spawn.primaryGraphic.setPitchShifted(volume);
						}

						if (spawn.secondaryGraphic == null) {
							if (spawn.candidateIds != null
									&& (spawn.respawnCountdown -= packedTile * 55643609) * 1009689193 <= 0) {
								int index = (int) (Math.random() * spawn.candidateIds.length);
								SoundMixer track = SoundMixer.load(
										client.soundArchive,
										spawn.candidateIds[index], 0);
								if (track != null) {
									SampleVoice voice = SampleVoice
											.createVoiceScaled(
													track.toBufferAtRate()
															.codecPrimary(
																	Base37Codec.pool),
													100, volume);
									voice.setLoopCount(0);
									MouseRecorder.soundMixer.addSink(voice);
									spawn.secondaryGraphic = voice;
									spawn.respawnCountdown = (spawn.minDelay
											* 478375745
											+ (int) (Math.random()
													* (spawn.maxDelay
															* 623135975
															- spawn.minDelay
															* 478375745)))
											* 55643609;
								}
							}
						} else {
							spawn.secondaryGraphic
									.setPitchShifted(volume);
							if (!spawn.secondaryGraphic.isInList()) {
								spawn.secondaryGraphic = null;
							}
						}
					} else {
						if (spawn.primaryGraphic != null) {
							MouseRecorder.soundMixer.remove(spawn.primaryGraphic);
							spawn.primaryGraphic = null;
						}

						if (spawn.secondaryGraphic != null) {
							MouseRecorder.soundMixer
									.remove(spawn.secondaryGraphic);
							spawn.secondaryGraphic = null;
						}
					}
				}

				spawn = (CacheNode) activeSpawns.nextNode();
			}

			return;
		}
	}

	/**
	 * Fields start at zero and null; the add methods fill them in.
	 */
	CacheNode() {
	}

	/**
	 * Same steps as updateSpawnGraphics, except that the one-shot voice gets 1762025071 instead of
	 * 100 as the second argument to createVoiceScaled.
	 */
	static void updateSpawnGraphicsHeight(int plane, int playerX, int playerY, int packedTile) {
		CacheNode spawn = (CacheNode) activeSpawns.takeFirst();

		while (true) {
			while (null != spawn) {
				if (-1 != spawn.objectId * -1608116241
						|| null != spawn.candidateIds) {
					int distance = 0;
					if (playerX > spawn.maxX * -1029232779) {
						distance += playerX - spawn.maxX * -1029232779;
					} else if (playerX < spawn.minX * -731482411) {
						distance += spawn.minX * -731482411 - playerX;
					}

					if (playerY > spawn.maxY * -530221803) {
						distance += playerY - spawn.maxY * -530221803;
					} else if (playerY < spawn.minY * -227524897) {
						distance += spawn.minY * -227524897 - playerY;
					}

					if (distance - 64 <= spawn.radius * 2136376279
							&& client.effectScale * -1977859941 != 0
							&& plane == spawn.plane * 1974067137) {
						distance -= 64;
						if (distance < 0) {
							distance = 0;
						}

						int volume = (spawn.radius * 2136376279 - distance)
								* (client.effectScale * -1977859941)
								/ (spawn.radius * 2136376279);
						if (spawn.primaryGraphic == null) {
							if (spawn.objectId * -1608116241 >= 0) {
								SoundMixer track = SoundMixer
										.load(client.soundArchive, spawn.objectId
												* -1608116241, 0);
								if (track != null) {
									SampleVoice voice = SampleVoice
											.createVoiceScaled(track.toBufferAtRate().codecPrimary(
															Base37Codec.pool)
											, 100, volume);
									voice.setLoopCount(-1);
									MouseRecorder.soundMixer.addSink(voice);
									spawn.primaryGraphic = voice;
								}
							}
						} else {
							spawn.primaryGraphic.setPitchShifted(volume);
						}

						if (spawn.secondaryGraphic == null) {
							if (spawn.candidateIds != null
									&& (spawn.respawnCountdown -= packedTile * 55643609) * 1009689193 <= 0) {
								int index = (int) (Math.random() * spawn.candidateIds.length);
								SoundMixer track = SoundMixer.load(
										client.soundArchive,
										spawn.candidateIds[index], 0);
								if (track != null) {
									SampleVoice voice = SampleVoice
											.createVoiceScaled(
													track.toBufferAtRate()
															.codecPrimary(
																	Base37Codec.pool),
													1762025071, volume);
									voice.setLoopCount(0);
									MouseRecorder.soundMixer
											.addSink(voice);
									spawn.secondaryGraphic = voice;
									spawn.respawnCountdown = (spawn.minDelay
											* 478375745
											+ (int) (Math.random()
													* (spawn.maxDelay
															* 623135975
															- spawn.minDelay
															* 478375745)))
											* 55643609;
								}
							}
						} else {
							spawn.secondaryGraphic
									.setPitchShifted(volume);
							if (!spawn.secondaryGraphic.isInList()) {
								spawn.secondaryGraphic = null;
							}
						}
					} else {
						if (spawn.primaryGraphic != null) {
							MouseRecorder.soundMixer.remove(spawn.primaryGraphic);
							spawn.primaryGraphic = null;
						}

						if (spawn.secondaryGraphic != null) {
							MouseRecorder.soundMixer
									.remove(spawn.secondaryGraphic);
							spawn.secondaryGraphic = null;
						}
					}
				}

				spawn = (CacheNode) activeSpawns.nextNode();
			}

			return;
		}
	}

	/**
	 * Same steps as updateSpawnGraphicsBasic, with the null checks reversed into if/else chains;
	 * the voices, volumes and countdown changes are the same.
	 */
	static void updateSpawnGraphicsLazy(int plane, int playerX, int playerY, int packedTile) {
		CacheNode spawn = (CacheNode) activeSpawns.takeFirst();

		while (true) {
			while (null != spawn) {
				if (-1 != spawn.objectId * -1608116241
						|| null != spawn.candidateIds) {
					int distance = 0;
					if (playerX > spawn.maxX * -1029232779) {
						distance += playerX - spawn.maxX * -1029232779;
					} else if (playerX < spawn.minX * -731482411) {
						distance += spawn.minX * -731482411 - playerX;
					}

					if (playerY > spawn.maxY * -530221803) {
						distance += playerY - spawn.maxY * -530221803;
					} else if (playerY < spawn.minY * -227524897) {
						distance += spawn.minY * -227524897 - playerY;
					}

					if (distance - 64 <= spawn.radius * 2136376279
							&& client.effectScale * -1977859941 != 0
							&& plane == spawn.plane * 1974067137) {
						distance -= 64;
						if (distance < 0) {
							distance = 0;
						}

						int volume = (spawn.radius * 2136376279 - distance) * (client.effectScale * -1977859941)
								/ (spawn.radius * 2136376279);
						if (spawn.primaryGraphic != null) {
							spawn.primaryGraphic.setPitchShifted(volume);
						} else if (spawn.objectId * -1608116241 >= 0) {
							SoundMixer track = SoundMixer.load(
									client.soundArchive,
									spawn.objectId * -1608116241, 0);
							if (track != null) {
								SampleVoice voice = SampleVoice
										.createVoiceScaled(
												track.toBufferAtRate()
														.codecPrimary(
																Base37Codec.pool),
												100, volume);
								voice.setLoopCount(-1);
								MouseRecorder.soundMixer.addSink(voice);
								spawn.primaryGraphic = voice;
							}
						}

						if (spawn.secondaryGraphic != null) {
							spawn.secondaryGraphic
									.setPitchShifted(volume);
							if (!spawn.secondaryGraphic.isInList()) {
								spawn.secondaryGraphic = null;
							}
						} else if (spawn.candidateIds != null && (spawn.respawnCountdown -= packedTile
								* 55643609) * 1009689193 <= 0) {
							int index = (int) (Math.random() * spawn.candidateIds.length);
							SoundMixer track = SoundMixer.load(
									client.soundArchive,
									spawn.candidateIds[index], 0);
							if (track != null) {
								SampleVoice voice = SampleVoice
										.createVoiceScaled(
												track.toBufferAtRate()
														.codecPrimary(
																Base37Codec.pool),
												100, volume);
								voice.setLoopCount(0);
								MouseRecorder.soundMixer.addSink(voice);
								spawn.secondaryGraphic = voice;
								spawn.respawnCountdown = (spawn.minDelay
										* 478375745 + (int) (Math.random() * (spawn.maxDelay
										* 623135975 - spawn.minDelay * 478375745)))
										* 55643609;
							}
						}
					} else {
						if (spawn.primaryGraphic != null) {
							MouseRecorder.soundMixer.remove(spawn.primaryGraphic);
							spawn.primaryGraphic = null;
						}

						if (spawn.secondaryGraphic != null) {
							MouseRecorder.soundMixer
									.remove(spawn.secondaryGraphic);
							spawn.secondaryGraphic = null;
						}
					}
				}

				spawn = (CacheNode) activeSpawns.nextNode();
			}

			return;
		}
	}
}
