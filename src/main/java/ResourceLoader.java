/*
 * Streams archive files over one connection held in static state. requestLoad queues each file
 * under the key (group << 16) + file, as either a priority request or a prefetch request.
 * pumpRequests, called repeatedly, sends 4-byte request packets while fewer than 20 are
 * outstanding, then reads replies: an 8-byte header, then body bytes, with a 1-byte marker between
 * segments. It removes the XOR key, checks a CRC32 and passes each finished block to the request's
 * owner. The swapConnection methods install a new connection, put every in-flight request back in
 * its queue and send the XOR key.
 */
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.zip.CRC32;

/**
 * Every member is static; the private constructor throws, so the class is never instantiated.
 */
public class ResourceLoader {

	public static int pendingWrites = 0;
	public static int activeCount = 0;
	public static int pendingPrefetch = 0;
	public static int checksumFailures = 0;
	public static int errorCount = 0;
	/**
	 * Null whenever no link is usable; each I/O failure closes it and sets it back to null.
	 */
	static ArchiveStore connection = null;
	/**
	 * Grows with elapsed time in each pump and is reset whenever bytes arrive; past the limit the
	 * pump treats the link as dead.
	 */
	static int idleTicks = 0;
	/**
	 * Counts body bytes of the current segment; zero while a node is set means the next step reads
	 * a 1-byte marker.
	 */
	static int blockProgress = 0;
	/**
	 * Zero means replies are not XORed; otherwise every received byte, header and body, is XORed
	 * with it.
	 */
	static byte xorKey = 0;
	/**
	 * Block being filled for the node in ByteReader.sharedCache; both are cleared together when
	 * the block completes.
	 */
	static ByteReader currentBlock = null;
	/**
	 * Sized to hold exactly one 8-byte reply header; partial headers stay here between pump calls.
	 */
	static ByteReader headerBuffer = new ByteReader(8);
	static CRC32 crc = new CRC32();
	/**
	 * Prefetch requests not yet sent, in send order; addFirst puts a node at the front so it goes
	 * next.
	 */
	static LinkedRing prefetchQueue = new LinkedRing();
	/**
	 * Priority requests not yet sent, keyed like the other tables.
	 */
	static NodeTable priorityQueue = new NodeTable(4096);
	/**
	 * Priority requests already sent and awaiting data.
	 */
	static NodeTable activeCache = new NodeTable(32);
	/**
	 * Prefetch requests already sent and awaiting data.
	 */
	static NodeTable prefetchCache = new NodeTable(4096);
	/**
	 * Unsent prefetch requests by key, so requestLoad can find and promote one.
	 */
	static NodeTable lookupCache = new NodeTable(4096);
	/**
	 * Slot i receives the two ints at slot i's own offset when the reference-table block arrives.
	 */
	static ResourceRequest[] entityHandlers = new ResourceRequest[256];
	public static final int BUFFER_SIZE_LIMIT = 117;
	public static final int PROTOCOL_MAGIC = 242;
	public static int pendingPriority = 0;

	/**
	 * Closes the current connection if there is one, without clearing the field or the queues.
	 */
	public static void flushConnection() {
		if(null != connection) {
			connection.close(-2038268122);
		}
	}
	
	/**
	 * Replaces the connection and resends all outstanding work. Close errors on the old link are
	 * ignored. Partial-read state is reset because a new link restarts the reply stream. Every
	 * sent priority node goes back to the priority queue and every sent prefetch node goes to the
	 * front of the prefetch queue, so both are requested again. Last, a nonzero xorKey is sent as
	 * packet 4 so replies come back XORed with it.
	 */
	public static void swapConnection(ArchiveStore archive, boolean priority) {
		if (ResourceLoader.connection != null) {
			try {
				ResourceLoader.connection.close(-773474938);
			} catch (Exception e) {
			}

			ResourceLoader.connection = null;
		}

		ResourceLoader.connection = archive;
		// Called before the queues are rebuilt, with the new connection already stored.
		client.onConnectionChanged(priority, (byte)50);

		headerBuffer.position = 0;
		ByteReader.sharedCache = null;
		currentBlock = null;
		blockProgress = 0;

		while(true) {
			// Taken from the sent-priority table until it yields null; each node is queued again
			// for sending.
			NameHasher2 node = (NameHasher2)activeCache.restart();
			if(node == null) {
				while(true) {
					node = (NameHasher2)prefetchCache.restart();
					if(null == node) {
						if(0 != xorKey) {
							try {
								// Packet layout: opcode 4, the key byte, then two zero bytes, four
								// bytes in all.
								ByteReader writer = new ByteReader(4);
								writer.writeByte(4, -757616824);
								writer.writeByte(xorKey, -56653539);
								writer.writeShort(0, -1955863596);
								connection.write(writer.data, 0, 4, 421313189);
							}
							catch (IOException e) {
								try {
									connection.close(-2065891389);
								}
								catch (Exception e1) {
								}

								errorCount += 629140595;
								connection = null;
							}
						}

						idleTicks = 0;
						// Restarts the clock base so the first pump after a swap does not count
						// the time spent disconnected.
						RenderUtil.clockSeed = Resampler.monotonicMillis((short)255) * 4667296355062474809L;
						return;
					}

					// Put at the front so requests that were already sent are resent before newer
					// prefetches.
					prefetchQueue.addFirst(node);
					lookupCache.insert(node, node.timestamp);
					pendingPrefetch += 61937553;
					pendingWrites += 434769637;
				}
			}

			priorityQueue.insert(node, node.timestamp);
			pendingPriority += 913411167;
			activeCount -= 111830449;
		}

	}

	/**
	 * Moves an unsent prefetch to the front of the prefetch queue so it is sent next; keys not
	 * waiting unsent are ignored. Example: group 2, file 10 gives key 131082.
	 */
	static void removeRequest(int group, int file) {
		NameHasher2 node = (NameHasher2)lookupCache.getNode((group << 16) + file);
		if(node == null) {
			return;
		}

		prefetchQueue.addFirst(node);
	}

	/**
	 * Returns true while the transfer is going well or there is nothing to do, and false when work
	 * is pending with no connection or the connection has just been dropped.
	 */
	public static boolean pumpRequests() {
		long now = Resampler.monotonicMillis((short)255);
		// Milliseconds since the previous pump; very large gaps are counted as 200 so a single
		// stall cannot trip the idle limit by itself.
		int delta = (int)(now - RenderUtil.clockSeed * -2138204234370644471L);
		RenderUtil.clockSeed = now * 4667296355062474809L;
		if(delta > 1896509902) {
			delta = 200;
		}

		idleTicks += delta * 828839857;
		// All four counters at zero means nothing is queued or in flight, so no connection is
		// needed.
		if(0 == pendingWrites * 1479147795 && activeCount * -1432304815 == 0 && pendingPrefetch * -2147249963 == 0 && 0 == pendingPriority * 1099147546) {
			return true;
		}
		else if(connection == null) {
			return false;
		}
		else {
			try {
				// Throwing here reuses the catch block below, which closes the link and counts the
				// error.
				if(idleTicks * -729976854 > 908031968) {
					throw new IOException();
				}

				// Each sent priority request is a 4-byte packet: opcode 1 and the 3-byte key. The
				// node moves into activeCache so its reply can be matched by key.
				while(activeCount * -1432304815 < 20 && pendingPriority * -243468566 > 0) {
					NameHasher2 node = (NameHasher2)priorityQueue.restart();
					ByteReader writer = new ByteReader(4);
					writer.writeByte(1, -242109316);
					writer.writeMedium((int)node.timestamp, -1160400899);
					connection.write(writer.data, 0, 4, -514066814);
					activeCache.insert(node, node.timestamp);
					pendingPriority -= 913411167;
					activeCount += 2110310779;
				}

				// Same send step for prefetches, with opcode 0; the node leaves the unsent tables
				// and enters prefetchCache.
				while(pendingWrites * -1096433068 < 20 && pendingPrefetch * -1715959439 > 0) {
					NameHasher2 node = (NameHasher2)prefetchQueue.removeFirst();
					ByteReader writer = new ByteReader(4);
					writer.writeByte(0, -832897724);
					writer.writeMedium((int)node.timestamp, -1885045110);
					connection.write(writer.data, 0, 4, 1020061738);
					node.unlink2();
					prefetchCache.insert(node, node.timestamp);
					pendingPrefetch -= 1054842536;
					pendingWrites -= 434769637;
				}

				// At most 100 read steps per call, so one pump never blocks for long on a fast
				// stream.
				for(int step = 0; step < 100; ++step) {
					int available = connection.available((byte)124);
					// A negative count means the stream ended, which is handled as an I/O failure.
					if(available < 0) {
						throw new IOException();
					}
					if(available == 0) {
						return true;
					}
					idleTicks = 0;
					int expected = 0;
					// With no current request an 8-byte header is read: 1-byte archive, 2-byte group,
					// 1-byte compression and 4-byte length, in that order.
					if(null == ByteReader.sharedCache) {
						// No current node means the next bytes are a new reply header.
						expected = 8;
					} else if(0 == blockProgress * -1617454039) {
						expected = 1;
					}

					if(expected > 0) {
						// header bytes still pending
						int chunk = expected - headerBuffer.position * 1736753585;
						if(chunk > available) {
							chunk = available;
						}

						connection.read(headerBuffer.data, headerBuffer.position * -1163188004, chunk, 2087552948);
						if(xorKey != 0) {
							for(int i = 0; i < chunk; ++i) {
								headerBuffer.data[i + headerBuffer.position * 1476545405] ^= xorKey;
							}

						}

						headerBuffer.position += chunk * 2017181164;
						if(headerBuffer.position * -1954658927 < expected) {
							return true;
						}

						if(null == ByteReader.sharedCache) {
							headerBuffer.position = 0;
							// The key is rebuilt as (type << 16) + id, the same form the request
							// used.
							int type = headerBuffer.readUnsignedByte(-557454226);
							int id = headerBuffer.readUnsignedShort(-1845875975);
							int flags = headerBuffer.readUnsignedByte(-1649705080);
							int size = headerBuffer.readInt(793454210);
							long key = id + (type << 16);
							// Sent priority requests are matched first. The global flag records
							// which table matched: true for activeCache, false for prefetchCache.
							// It later picks the counter to lower and is passed to the owner.
							NameHasher2 node = (NameHasher2)activeCache.getNode(key);
							ScriptInterpreter.traceEnabled = true;
							if(null == node) {
								node = (NameHasher2)prefetchCache.getNode(key);
								ScriptInterpreter.traceEnabled = false;
							}

							if(null == node) {
								// A reply for a key that was never requested breaks stream
								// framing, so the link is dropped.
								throw new IOException();
							}

							// The block is rebuilt with its compression byte and 4-byte length in
							// front, so length is 5 bytes of prefix plus size, or 9 when compressed;
							// kind adds extra trailing room.
							int headerLength = flags == 0 ? 5 : 9;
							ByteReader.sharedCache = node;
							// Example: flags 0, size 1000 and kind 2 give a 1007-byte buffer; 1005
							// bytes are filled and the last 2 are left as trailing room.
							currentBlock = new ByteReader(ByteReader.sharedCache.kind + (headerLength + size));
							// Written first so the stream body lands right after the prefix, and
							// the CRC then covers prefix and body.
							currentBlock.writeByte(flags, -625480030);
							currentBlock.writeInt(size, -1867587975);
							blockProgress = -1035194960;
							headerBuffer.position = 0;
						} else if(blockProgress * -1706250695 == 0) {
							// A marker of -1 continues the same block in a new segment. Any other
							// value clears the node, so the next step reads a fresh 8-byte header.
							if(-1 == headerBuffer.data[0]) {
								blockProgress = -776151031;
								headerBuffer.position = 0;
							} else {
								ByteReader.sharedCache = null;
							}
						}
					} else {
						// body bytes of the current block
						int length = currentBlock.data.length - ByteReader.sharedCache.kind;
						// Limited to the rest of the current segment, then to the rest of the
						// block, then to the bytes available now.
						int remaining = -798073778 - blockProgress * 1845287294;
						if(remaining > length - currentBlock.position * 2051027634) {
							remaining = length - currentBlock.position * 1856167875;
						}

						if(remaining > available) {
							remaining = available;
						}

						connection.read(currentBlock.data, currentBlock.position * 1736753585, remaining, 1094419970);
						if(0 != xorKey) {
							for(int i = 0; i < remaining; ++i) {
								currentBlock.data[i + currentBlock.position * 300189518] ^= xorKey;
							}

						}

						currentBlock.position += remaining * 1303963473;
						blockProgress += remaining * 1591029012;
						if(length == currentBlock.position * 1736753585) {
							// This key carries the reference table: each waiting archive reads its
							// index CRC and version, two ints at its own offset in the block.
							if(ByteReader.sharedCache.timestamp == 16711935L) {
								ReferenceData.buffer = currentBlock;

								for(int i = 0; i < entityHandlers.length; ++i) {
									ResourceRequest handler = entityHandlers[i];
									if(handler != null) {
										ReferenceData.buffer.position = i * 1841773192 - 2070117227;
										handler.loadExpected(ReferenceData.buffer.readInt(-273275124), ReferenceData.buffer.readInt(330406012), (byte)32);
									}
								}
							} else {
								crc.reset();
								// The CRC covers the whole filled block, including the 5- or
								// 9-byte prefix written above.
								crc.update(currentBlock.data, 0, length);
								int checksum = (int)crc.getValue();
								if(checksum != ByteReader.sharedCache.hash * 492229115) {
									try {
										connection.close(-1033124761);
									}
									catch (Exception e) {
									}

									// On a mismatch the link is dropped and a new XOR key is
									// chosen. (int)(random*255+1) lies in 1..255 and its byte form
									// is never 0, so the next swapConnection always sends it.
									checksumFailures -= 753387541;
									connection = null;
									xorKey = (byte)(int)(Math.random() * 255.0D + 1.0D);
									return false;
								}

								checksumFailures = 0;
								errorCount = 0;
								// The owner gets the low 16 bits of the key as the file id, the
								// block bytes, whether bits 16-23 of the key are all set, and
								// whether this was a priority request.
								ByteReader.sharedCache.owner.writeBlockSafe((int)(ByteReader.sharedCache.timestamp & 65535L), currentBlock.data, (ByteReader.sharedCache.timestamp & 16711680L) == 16711680L, ScriptInterpreter.traceEnabled, (byte)18);
							}

							// Removes the node from the in-flight table it was found in, so the
							// same key can be requested again.
							ByteReader.sharedCache.unlink();
							if(ScriptInterpreter.traceEnabled) {
								activeCount -= 111830449;
							} else {
								pendingWrites += 1143805618;
							}

							blockProgress = 0;
							ByteReader.sharedCache = null;
							currentBlock = null;
						} else {
							// Inside a block, the read stops and waits unless the segment is full.
							// A full segment resets progress so the next step reads a 1-byte
							// marker.
							if(512 != blockProgress * -1306051842) {
								return true;
							}

							blockProgress = 0;
						}
					}
				}

				return true;
			}
			catch (IOException e) {
				// Any read or write failure lands here: the link is closed, the error count
				// changes and false is returned with the queues left as they are for the next
				// swapConnection.
				try {
					connection.close(-1071105671);
				}
				catch (Exception e1) {
				}

				errorCount += 603641325;
				connection = null;
				return false;
			}
		}
	}

	/**
	 * Sends packet 2 when priority is true, otherwise packet 3, followed by three zero bytes.
	 * Nothing is sent without a connection, and a failed write drops the link.
	 */
	public static void sendPriorityFlag(boolean priority) {
		if(null == connection) {
			return;
		}

		try {
			ByteReader writer = new ByteReader(4);
			writer.writeByte(priority ? 2 : 3, -1586703844);
			writer.writeMedium(0, -1448936838);
			connection.write(writer.data, 0, 4, 329172316);
		}
		catch (IOException e) {
			try {
				connection.close(-1513311351);
			}
			catch (Exception e1) {
			}

			errorCount += 629140595;
			connection = null;
		}

	}

	/**
	 * Same packet as sendPriorityFlag: opcode 2 or 3, then three zero bytes.
	 */
	public static void sendPrefetchFlag(boolean priority) {
		if(null == connection) {
			return;
		}

		try {
			ByteReader writer = new ByteReader(4);
			writer.writeByte(priority ? 2 : 3, -906754238);
			writer.writeMedium(0, -965770312);
			connection.write(writer.data, 0, 4, 1475034526);
		}
		catch (IOException e) {
			try {
				connection.close(-2127558944);
			}
			catch (Exception e1) {
			}

			errorCount += 629140595;
			connection = null;
		}

	}

	/**
	 * Same steps as swapConnection: close the old link, reset read state, requeue in-flight
	 * requests and send a nonzero XOR key.
	 */
	public static void swapConnectionAndFlush(ArchiveStore archive, boolean priority) {
		if (ResourceLoader.connection != null) {
			try {
				ResourceLoader.connection.close(-1108158737);
			} catch (Exception e) {
			}

			ResourceLoader.connection = null;
		}

		ResourceLoader.connection = archive;
		client.onConnectionChanged(priority, (byte)94);

		headerBuffer.position = 0;
		ByteReader.sharedCache = null;
		currentBlock = null;
		blockProgress = 0;

		while(true) {
			NameHasher2 node = (NameHasher2)activeCache.restart();
			if(node == null) {
				while(true) {
					node = (NameHasher2)prefetchCache.restart();
					if(null == node) {
						if(0 != xorKey) {
							try {
								ByteReader writer = new ByteReader(4);
								writer.writeByte(4, -173112591);
								writer.writeByte(xorKey, -22502956);
								writer.writeShort(0, 240144296);
								connection.write(writer.data, 0, 4, -1304501176);
							}
							catch (IOException e) {
								try {
									connection.close(-855740508);
								}
								catch (Exception e1) {
								}

								errorCount += 629140595;
								connection = null;
							}
						}

						idleTicks = 0;
						RenderUtil.clockSeed = Resampler.monotonicMillis((short)255) * 4667296355062474809L;
						return;
					}

					prefetchQueue.addFirst(node);
					lookupCache.insert(node, node.timestamp);
					pendingPrefetch += 61937553;
					pendingWrites += 570532193;
				}
			}

			priorityQueue.insert(node, node.timestamp);
			pendingPriority += 1665801883;
			activeCount -= 475058583;
		}

	}

	ResourceLoader() throws Throwable {
		throw new Error();
	}

	/**
	 * Uses the desktop browser when browse is set, fallback is not, and the platform supports it;
	 * a failure there falls through to ContainerCodec. Mode 0 is used for names starting with
	 * "win" only without fallback, 1 for "mac", 2 otherwise, and 3 whenever browse is false.
	 * Example: "windows" with fallback set gives mode 2. The checks are case-sensitive.
	 */
	static void openUrl(String url, boolean browse, String osTag, boolean fallback, int delay) {
		if(browse) {
			if(!fallback && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				try {
					Desktop.getDesktop().browse(new URI(url));
					return;
				} catch (Exception e) {
				}
			}

			if(Platform.osName.startsWith("win") && !fallback) {
				ContainerCodec.openUrl(url, 0, osTag, 1975590905);
			} else if(Platform.osName.startsWith("mac")) {
				ContainerCodec.openUrl(url, 1, osTag, -1814193715);
			} else {
				ContainerCodec.openUrl(url, 2, osTag, 1890693413);
			}
		} else {
			ContainerCodec.openUrl(url, 3, osTag, 2103543587);
		}

	}

	/**
	 * Same steps as swapConnection, with a different notification argument to the client.
	 */
	public static void swapConnectionQuietly(ArchiveStore archive, boolean priority) {
		if (ResourceLoader.connection != null) {
			try {
				ResourceLoader.connection.close(-970182555);
			} catch (Exception e) {
			}

			ResourceLoader.connection = null;
		}

		ResourceLoader.connection = archive;
		client.onConnectionChanged(priority, (byte)74);

		headerBuffer.position = 0;
		ByteReader.sharedCache = null;
		currentBlock = null;
		blockProgress = 0;

		while(true) {
			NameHasher2 node = (NameHasher2)activeCache.restart();
			if(node == null) {
				while(true) {
					node = (NameHasher2)prefetchCache.restart();
					if(null == node) {
						if(0 != xorKey) {
							try {
								ByteReader writer = new ByteReader(4);
								writer.writeByte(4, -1880767393);
								writer.writeByte(xorKey, -815235574);
								writer.writeShort(0, -133586960);
								connection.write(writer.data, 0, 4, -263327661);
							}
							catch (IOException e) {
								try {
									connection.close(-1110453737);
								}
								catch (Exception e1) {
								}

								errorCount += 629140595;
								connection = null;
							}
						}

						idleTicks = 0;
						RenderUtil.clockSeed = Resampler.monotonicMillis((short)255) * 4667296355062474809L;
						return;
					}

					prefetchQueue.addFirst(node);
					lookupCache.insert(node, node.timestamp);
					pendingPrefetch += 61937553;
					pendingWrites += 434769637;
				}
			}

			priorityQueue.insert(node, node.timestamp);
			pendingPriority += 913411167;
			activeCount -= 111830449;
		}

	}

	/**
	 * A key already waiting or sent as priority is ignored. An unsent prefetch is promoted to the
	 * priority queue only when priority is set. A new prefetch is skipped if the same key is
	 * already in flight, but a new priority request is queued even then. hashSeed gives the value
	 * the downloaded block's CRC is later compared against, and kind sets the block's trailing
	 * room.
	 */
	static void requestLoad(ResourceRequest request, int group, int file, int hashSeed, byte kind, boolean priority) {
		long key = (group << 16) + file;
		if((NameHasher2)priorityQueue.getNode(key) != null) {
			return;
		}

		if((NameHasher2)activeCache.getNode(key) != null) {
			return;
		}

		NameHasher2 node = (NameHasher2)lookupCache.getNode(key);
		if(node != null) {
			if(priority) {
				node.unlink2();
				priorityQueue.insert(node, key);
				pendingPrefetch -= 61937553;
				pendingPriority += 913411167;
			}
			return;
		}

		if(!priority && (NameHasher2)prefetchCache.getNode(key) != null) {
			return;
		}

		node = new NameHasher2();
		node.owner = request;
		node.hash = hashSeed * -1975545549;
		node.kind = kind;
		if(priority) {
			priorityQueue.insert(node, key);
			pendingPriority += 913411167;
		} else {
			prefetchQueue.addLast(node);
			lookupCache.insert(node, key);
			pendingPrefetch += 61937553;
		}

	}

	/**
	 * Same steps and checks as requestLoad.
	 */
	static void requestLoadFallback(ResourceRequest request, int group, int file, int hashSeed, byte kind, boolean priority) {
		long key = (group << 16) + file;
		if((NameHasher2)priorityQueue.getNode(key) != null) {
			return;
		}

		if((NameHasher2)activeCache.getNode(key) != null) {
			return;
		}

		NameHasher2 node = (NameHasher2)lookupCache.getNode(key);
		if(node != null) {
			if(priority) {
				node.unlink2();
				priorityQueue.insert(node, key);
				pendingPrefetch -= 61937553;
				pendingPriority += 913411167;
			}
			return;
		}

		if(!priority && (NameHasher2)prefetchCache.getNode(key) != null) {
			return;
		}

		node = new NameHasher2();
		node.owner = request;
		node.hash = hashSeed * -1975545549;
		node.kind = kind;
		if(priority) {
			priorityQueue.insert(node, key);
			pendingPriority += 913411167;
		} else {
			prefetchQueue.addLast(node);
			lookupCache.insert(node, key);
			pendingPrefetch += 61937553;
		}

	}

	/**
	 * Same 4-byte opcode 2 or 3 packet as sendPriorityFlag, with the same failure handling.
	 */
	public static void sendIdleFlag(boolean priority) {
		if(null == connection) {
			return;
		}

		try {
			ByteReader writer = new ByteReader(4);
			writer.writeByte(priority ? 2 : 3, -384459358);
			writer.writeMedium(0, -2137927218);
			connection.write(writer.data, 0, 4, 433882346);
		}
		catch (IOException e) {
			try {
				connection.close(-2043193805);
			}
			catch (Exception e1) {
			}

			errorCount += 629140595;
			connection = null;
		}

	}

	/**
	 * Same as removeRequest: an unsent prefetch for the key is moved to the front of the prefetch
	 * queue.
	 */
	static void removeRequestFor(int group, int file) {
		NameHasher2 node = (NameHasher2)lookupCache.getNode((group << 16) + file);
		if(node == null) {
			return;
		}

		prefetchQueue.addFirst(node);
	}

	public static void closeConnection() {
		if(null != connection) {
			connection.close(-1200922484);
		}
	}

	/**
	 * Copies target, timer, delay and flagValue into FlowControl, sets the enabled flag in
	 * TileBits, and resets FlowControl.state and HeadIconSet.fadeRate to fixed values; the last
	 * argument is ignored.
	 */
	public static void setViewport(ResourceArchive target, int timer, int delay, int flagValue, boolean enabled, byte unused) {
		FlowControl.state = -438370161;
		FlowControl.target = target;
		FlowControl.timer = timer * -534518349;
		FlowControl.delay = delay * 387363359;
		FlowControl.flagValue = flagValue * 1862121751;
		TileBits.enabled = enabled;
		HeadIconSet.fadeRate = 539316016;
	}

	/**
	 * Walks the inclusive rectangle from (startX, startY) to (startX+width, startY+height),
	 * clipped to the 104×104 grid on plane 0. Each tile's heightMap entry is set to 127. Border
	 * tiles copy tileHeights from the neighbour just outside, so edges match their surroundings.
	 * Example: startX 10, width 2 covers x 10..12, copying from x 9 and x 13. At corners the y
	 * copy runs last and wins.
	 */
	static final void smoothTileHeights(int startX, int startY, int width, int height, int unused) {
		for(int y = startY; y <= height + startY; ++y) {
			for(int x = startX; x <= startX + width; ++x) {
				if(x >= 0 && x < 104 && y >= 0 && y < 104) {
					Terrain.heightMap[0][x][y] = 127;
					if(x == startX && x > 0) {
						CollisionData2.tileHeights[0][x][y] = CollisionData2.tileHeights[0][x - 1][y];
					}

					if(startX + width == x && x < 103) {
						CollisionData2.tileHeights[0][x][y] = CollisionData2.tileHeights[0][x + 1][y];
					}

					if(startY == y && y > 0) {
						CollisionData2.tileHeights[0][x][y] = CollisionData2.tileHeights[0][x][y - 1];
					}

					if(y == startY + height && y < 103) {
						CollisionData2.tileHeights[0][x][y] = CollisionData2.tileHeights[0][x][y + 1];
					}
				}
			}
		}

	}

	/**
	 * Same steps as pumpRequests.
	 */
	public static boolean pumpRequestsTimed() {
		// Unlike pumpRequests, the gap is clamped directly at 200: a 5000 ms stall counts as 200.
		long now = Resampler.monotonicMillis((short)255);
		int delta = (int)(now - RenderUtil.clockSeed * -2138204234370644471L);
		RenderUtil.clockSeed = now * 4667296355062474809L;
		if(delta > 200) {
			delta = 200;
		}

		idleTicks += delta * 508368235;
		if(0 == pendingWrites * 1479147795 && activeCount * 1664100367 == 0 && pendingPrefetch * 1208353684 == 0 && 0 == pendingPriority * 1403506591) {
			return true;
		}
		else if(connection == null) {
			return false;
		}
		else {
			try {
				// Idle limit for this variant; exceeding it drops the connection through the catch
				// block.
				if(idleTicks * 1261227693 > 30000) {
					throw new IOException();
				}

				while(activeCount * -1432304815 < 20 && pendingPriority * -188547675 > 0) {
					NameHasher2 node = (NameHasher2)priorityQueue.restart();
					ByteReader writer = new ByteReader(4);
					writer.writeByte(1, -1014758302);
					writer.writeMedium((int)node.timestamp, -2099781207);
					connection.write(writer.data, 0, 4, 2136601003);
					activeCache.insert(node, node.timestamp);
					pendingPriority -= 913411167;
					activeCount += 1095278773;
				}

				// Prefetch send step, as in pumpRequests.
				while(pendingWrites * 1479147795 < 20 && pendingPrefetch * -1715959439 > 0) {
					NameHasher2 node = (NameHasher2)prefetchQueue.removeFirst();
					ByteReader writer = new ByteReader(4);
					writer.writeByte(0, -897092932);
					writer.writeMedium((int)node.timestamp, -1755460858);
					connection.write(writer.data, 0, 4, 1292469152);
					node.unlink2();
					prefetchCache.insert(node, node.timestamp);
					pendingPrefetch -= 61937553;
					pendingWrites -= 143949185;
				}

				for(int step = 0; step < 100; ++step) {
					int available = connection.available((byte)79);
					if(available < 0) {
						throw new IOException();
					}

					if(available == 0) {
						return true;
					}

					idleTicks = 0;
					int expected = 0;
					// The header, marker and body steps below follow pumpRequests exactly.
					if(null == ByteReader.sharedCache) {
						expected = 8;
					} else if(0 == blockProgress * -869095148) {
						expected = 1;
					}

					if(expected > 0) {
						// header bytes still pending
						int chunk = expected - headerBuffer.position * 459927651;
						if(chunk > available) {
							chunk = available;
						}

						connection.read(headerBuffer.data, headerBuffer.position * 1736753585, chunk, 825339650);
						if(xorKey != 0) {
							for(int i = 0; i < chunk; ++i) {
								headerBuffer.data[i + headerBuffer.position * 1094580907] ^= xorKey;
							}

						}

						headerBuffer.position += chunk * 1303963473;
						if(headerBuffer.position * -1643817486 < expected) {
							return true;
						}

						if(null == ByteReader.sharedCache) {
							headerBuffer.position = 0;
							int type = headerBuffer.readUnsignedByte(-1688210443);
							int id = headerBuffer.readUnsignedShort(-1996398732);
							int flags = headerBuffer.readUnsignedByte(-39897756);
							int size = headerBuffer.readInt(-1301558405);
							long key = id + (type << 16);
							NameHasher2 node = (NameHasher2)activeCache.getNode(key);
							ScriptInterpreter.traceEnabled = true;
							if(null == node) {
								node = (NameHasher2)prefetchCache.getNode(key);
								ScriptInterpreter.traceEnabled = false;
							}

							if(null == node) {
								throw new IOException();
							}

							int headerLength = flags == 0 ? 5 : 9;
							ByteReader.sharedCache = node;
							currentBlock = new ByteReader(ByteReader.sharedCache.kind + (headerLength + size));
							currentBlock.writeByte(flags, -2131435448);
							currentBlock.writeInt(size, -72726475);
							blockProgress = -1914240952;
							headerBuffer.position = 0;
						} else if(blockProgress * -281468918 == 0) {
							if(-1 == headerBuffer.data[0]) {
								blockProgress = -776151031;
								headerBuffer.position = 0;
							} else {
								ByteReader.sharedCache = null;
							}
						}
					} else {
						// body bytes of the current block
						int length = currentBlock.data.length - ByteReader.sharedCache.kind;
						int remaining = 26234626 - blockProgress * -1685347985;
						if(remaining > length - currentBlock.position * 1736753585) {
							remaining = length - currentBlock.position * 1736753585;
						}

						if(remaining > available) {
							remaining = available;
						}

						connection.read(currentBlock.data, currentBlock.position * 1736753585, remaining, 875239040);
						if(0 != xorKey) {
							for(int i = 0; i < remaining; ++i) {
								currentBlock.data[i + currentBlock.position * -1148337398] ^= xorKey;
							}

						}

						currentBlock.position += remaining * 1303963473;
						blockProgress += remaining * -2063853049;
						if(length == currentBlock.position * 1736753585) {
							// Reference-table block: each registered handler reads its two ints,
							// and no CRC check is made.
							if(ByteReader.sharedCache.timestamp == 16711935L) {
								ReferenceData.buffer = currentBlock;

								for(int i = 0; i < entityHandlers.length; ++i) {
									ResourceRequest handler = entityHandlers[i];
									if(handler != null) {
										ReferenceData.buffer.position = i * 1841773192 - 2070117227;
										handler.loadExpected(ReferenceData.buffer.readInt(958349197), ReferenceData.buffer.readInt(-1228368164), (byte)-7);
									}
								}
							} else {
								crc.reset();
								crc.update(currentBlock.data, 0, length);
								int checksum = (int)crc.getValue();
								if(checksum != ByteReader.sharedCache.hash * 492229115) {
									try {
										connection.close(-1451767906);
									}
									catch (Exception e) {
									}

									checksumFailures -= 753387541;
									connection = null;
									// A new nonzero XOR key, as after a mismatch in pumpRequests.
									xorKey = (byte)(int)(Math.random() * 255.0D + 1.0D);
									return false;
								}

								checksumFailures = 0;
								errorCount = 0;
								ByteReader.sharedCache.owner.writeBlockSafe((int)(ByteReader.sharedCache.timestamp & 65535L), currentBlock.data, (ByteReader.sharedCache.timestamp & 16711680L) == 16711680L, ScriptInterpreter.traceEnabled, (byte)116);
							}

							ByteReader.sharedCache.unlink();
							if(ScriptInterpreter.traceEnabled) {
								activeCount -= 111830449;
							} else {
								pendingWrites += 434769637;
							}

							blockProgress = 0;
							ByteReader.sharedCache = null;
							currentBlock = null;
						} else {
							// A segment that is not yet full waits for more data; a full one leads
							// to a marker read.
							if(512 != blockProgress * -1190363478) {
								return true;
							}

							blockProgress = 0;
						}
					}
				}

				return true;
			}
			catch (IOException e) {
				try {
					connection.close(-1192771706);
				}
				catch (Exception e1) {
				}

				errorCount += 629140595;
				connection = null;
				return false;
			}
		}
	}
}
