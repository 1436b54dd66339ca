/*
 * Loads one archive and checks it, first its index and then each group. The expected CRC and
 * version come from ReferenceData.buffer in the constructor, or through loadExpected and its
 * twins. The index is read from networkSource or fetched through ResourceLoader.requestLoad.
 * processResponse checks the index, and readIndex and initBlocks then queue a cache read for each
 * group that has files. Each returned group is checked against groupCrcs and groupVersions, and a
 * mismatch is re-requested from the loader. Across these calls the instance shares blockReceived,
 * groupCache, failed and currentIndex, and every instance shares the static crc.
 */
import java.util.zip.CRC32;

/**
 * Uses groupCache, groupCrcs, groupVersions, fileCounts, readIndex and decompressContainer from
 * ResourceArchive. readIndex must fill them before initBlocks or any per-group method runs.
 */
public class ResourceRequest extends ResourceArchive {
  /**
   * Held in encoded form. The index check compares it only after multiplying by -2003773619.
   */
  int expectedVersion;
  /**
   * Held in encoded form. It is multiplied by -82201613 both for the index check and when it is
   * passed to requestLoad.
   */
  int expectedCrc;
  /**
   * Held in encoded form. Code multiplies it by -2055050155 to get the archive number used for
   * requestLoad, RequestQueue.write and the progress keys.
   */
  int groupId;
  /**
   * Set by initBlocks when there is nothing to read from the cache, and by processResponse when
   * the last queued cache read returns without decoding. Once set, an index response throws and
   * the percent methods report 100.
   */
  volatile boolean failed = false;
  FileStore networkSource;
  /**
   * Null until initBlocks runs, which is why the cache branches test for null first. Each entry
   * turns true when a cache copy passes its checks or is written by the store methods.
   */
  volatile boolean[] blockReceived;
  /**
   * One instance is shared by all requests, so each checksum resets it before updating.
   */
  static CRC32 crc = new CRC32();
  FileStore cacheSource;
  /**
   * Taken from the nodecompress argument. When true, a group that fails its check is re-requested
   * even if the caller did not ask for decoding.
   */
  boolean reportErrors = false;
  /**
   * Encoded number of the last group that initBlocks queued. processResponse compares it with
   * incoming groups to detect the final cache read.
   */
  int currentIndex = -1514324787;

  /**
   * The priv and cache flags go to ResourceArchive. The rest sets up sources and then either
   * starts the index check at once or waits for the reference data.
   */
  public ResourceRequest(FileStore cacheSource, FileStore networkSource, int group, boolean priv, boolean cache, boolean nodecompress) {
    super(priv, cache);
    this.cacheSource = cacheSource;
    this.networkSource = networkSource;
    groupId = group * 228536573;
    reportErrors = nodecompress;
    int index = groupId * -2055050155;
    if (null != ReferenceData.buffer) {
      // The reference data holds the expected CRC and version of each archive
      ReferenceData.buffer.position = index * 1841773192 - 2070117227;
      loadExpected(ReferenceData.buffer.readInt(452879339), ReferenceData.buffer.readInt(666494635), (byte) 31);
    } else {
      // With no reference data yet, a load of the reference table is requested, and this request
      // is stored under its archive index in entityHandlers.
      ResourceLoader.requestLoad(null, 255, 255, 0, (byte) 0, true);
      ResourceLoader.entityHandlers[index] = this;
    }
  }

  /**
   * Index-phase progress. Returns 100 once failed is set and 99 once the index is parsed.
   * Otherwise it gives the share of the current download when that download is this archive's
   * index.
   */
  public int getProgressPercent(int unused) {
    if (failed) {
      return 100;
    } else if (null != groupCache) {
      return 99;
    } else {
      int index = groupId * -2055050155;
      // 16711680 equals 255 << 16. This matches the (archive << 16) + group key for groups, with
      // 255 as the archive that requestLoad is given for index loads.
      int key = 16711680 + index;
      int progressPercent;
      if (null != ByteReader.sharedCache && ByteReader.sharedCache.timestamp == (long) key) {
        // The share of the current download is read from position over payload length, with kind
        // subtracted as a header size, plus one. For example, position 50 of a payload of 200
        // gives 26.
        progressPercent = ResourceLoader.currentBlock.position * 1736753585 / (ResourceLoader.currentBlock.data.length - ByteReader.sharedCache.kind) + 1;
      } else {
        progressPercent = 0;
      }

      // Capped at 99 so that an index still loading never reads as finished.
      if (progressPercent >= 100) {
        progressPercent = 99;
      }

      return progressPercent;
    }
  }

  void onGroupRequested(int group, int file) {
    PrefetchScheduler.sendToLayer(-2055050155 * groupId, group, -1936020946);
  }

  /**
   * A group that the cache already holds is served from the queue or a direct read. Otherwise it
   * is requested from the loader along with its expected CRC.
   */
  void requestGroup(int group, int unused) {
    if (null != cacheSource && blockReceived != null && blockReceived[group]) {
      FileStore store = cacheSource;
      byte[] cached = null;
      // Prefer data already waiting in the request queue over a fresh read
      synchronized (RequestQueue.pending) {
        // A node matches on group, store and a count that decodes to zero. The first match
        // supplies its bytes, and the scan stops there.
        for (ResourceNode node = (ResourceNode) RequestQueue.pending.takeFirstCursor(); node != null; node = (ResourceNode) RequestQueue.pending.nextCursor()) {
          if (group == node.timestamp && store == node.store && node.count * 1295328921 == 0) {
            cached = node.data;
            break;
          }
        }
      }
      if (null != cached) {
        processResponse(store, group, cached, true, (byte) 76);
      } else {
        // store.read runs on the calling thread. processResponse then checks the bytes and decodes
        // them because decode is true.
        processResponse(store, group, store.read(group, (short) -12461), true, (byte) 76);
      }
    } else {
      ResourceLoader.requestLoad(this, -2055050155 * groupId, group, groupCrcs[group], (byte) 2, true);
    }

  }

  /**
   * Stores the expected CRC and version in encoded form, then starts the index check. It uses the
   * network store when there is one, with data from the pending queue taking priority, and the
   * loader otherwise.
   */
  void loadExpected(int crcValue, int version, byte unused) {
    expectedCrc = -490005189 * crcValue;
    expectedVersion = version * -1206896251;
    if (null != networkSource) {
      // The index of an archive is filed under its own archive number in the network store.
      int index = 0 + groupId * -2055050155;
      FileStore store = networkSource;
      byte[] cached = null;
      synchronized (RequestQueue.pending) {
        for (ResourceNode node = (ResourceNode) RequestQueue.pending.takeFirstCursor(); null != node; node = (ResourceNode) RequestQueue.pending.nextCursor()) {
          if (index == node.timestamp && store == node.store && 0 == node.count * 1295328921) {
            cached = node.data;
            break;
          }
        }
      }
      if (null != cached) {
        processResponse(store, index, cached, true, (byte) 76);
      } else {
        processResponse(store, index, store.read(index, (short) -18625), true, (byte) 76);
      }
    } else {
      // The loader is given archive 255, the archive number and the decoded CRC. Its answer comes
      // back through processResponse.
      ResourceLoader.requestLoad(this, 255, groupId * -2055050155, expectedCrc * -82201613, (byte) 0, true);
    }

  }

  /**
   * With index_file true, the data is the archive index: it is saved to the network store, parsed,
   * and the per-group reads start. Otherwise it is group data that needs two spare trailing bytes.
   */
  void writeBlockSafe(int index, byte[] data, boolean index_file, boolean compressed, byte unused) {
    if (index_file) {
      if (failed) {
        // Once the cache scan has ended through failed, a late index is rejected rather than
        // parsed again.
        throw new RuntimeException();
      }

      if (null != networkSource) {
        RequestQueue.write(-2055050155 * groupId, data, networkSource, -1632343179);
      }

      readIndex(data, (byte) -54);
      initBlocks((short) 19021);
    } else {
      // The last two bytes carry the group version
      data[data.length - 2] = (byte) (groupVersions[index] >> 8);
      // Worked example: version 300 gives bytes 1 and 44, the big-endian form that processResponse
      // reads back. The caller's array is changed in place.
      data[data.length - 1] = (byte) groupVersions[index];
      if (null != cacheSource) {
        RequestQueue.write(index, data, cacheSource, -881327614);
        // The group is marked held as soon as the write is queued, so later requests read it from
        // the cache.
        blockReceived[index] = true;
      }

      if (compressed) {
        // Only the compressed flag fills groupCache. Without it the data is kept in the cache but
        // left undecoded.
        groupCache[index] = ArchiveDecoder.decodeResource(data, false, 823216343);
      }
    }

  }

  /**
   * Same steps as loadExpected, with fileId taken as the expected version.
   */
  void prepareRequest(int crcValue, int fileId) {
    expectedCrc = -490005189 * crcValue;
    expectedVersion = fileId * -1206896251;
    if (null != networkSource) {
      int index = groupId * -2055050155;
      FileStore store = networkSource;
      byte[] cached = null;
      synchronized (RequestQueue.pending) {
        for (ResourceNode node = (ResourceNode) RequestQueue.pending.takeFirstCursor(); null != node; node = (ResourceNode) RequestQueue.pending.nextCursor()) {
          if (index == node.timestamp && store == node.store && 0 == node.count * 1295328921) {
            cached = node.data;
            break;
          }
        }
      }
      if (null != cached) {
        processResponse(store, index, cached, true, (byte) 76);
      } else {
        processResponse(store, index, store.read(index, (short) -25351), true, (byte) 76);
      }
    } else {
      ResourceLoader.requestLoad(this, 255, groupId * -2055050155, expectedCrc * -82201613, (byte) 0, true);
    }

  }

  /**
   * Passes the decoded archive number and the file to the prefetch layer.
   */
  void onFileEvicted(int file) {
    PrefetchScheduler.sendToLayer(groupId * -2055050155, file, -1936020946);
  }

  /**
   * Returns 100 for a group that is decoded or already in the cache. Otherwise it returns the live
   * download share when that group is the one in progress, and 0 when it is not.
   */
  int getBlockProgress(int group, int unused) {
    if (null != groupCache[group]) {
      return 100;
    } else if (!blockReceived[group]) {
      // The key places the archive number in the high bits and the group number in the low 16
      // bits. For example, archive 3 and group 7 give 196615.
      long key = (groupId * -2055050155 << 16) + group;
      int progress;
      if (null != ByteReader.sharedCache && key == ByteReader.sharedCache.timestamp) {
        progress = ResourceLoader.currentBlock.position * 1736753585 / (ResourceLoader.currentBlock.data.length - ByteReader.sharedCache.kind) + 1;
      } else {
        progress = 0;
      }

      return progress;
    } else {
      return 100;
    }
  }

  /**
   * Averages getBlockProgress over groups that have files. Two such groups at 100 and 40 give 140
   * * 100 / 200 = 70. Empty groups are left out of both sums.
   */
  public int getCompletion(byte unused) {
    int total = 0;
    int done = 0;

    for (int group = 0; group < groupCache.length; ++group) {
      if (fileCounts[group] > 0) {
        total += 100;
        done += getBlockProgress(group, 1468586090);
      }
    }

    // With no group to wait on, the archive counts as complete.
    if (total == 0) {
      return 100;
    } else {
      return done * 100 / total;
    }
  }

  void onGroupCleared(int file) {
    PrefetchScheduler.sendToLayer(-2055050155 * groupId, file, -1936020946);
  }

  void onFileSkipped(int file) {
    PrefetchScheduler.sendToLayer(groupId * -2055050155, file, -1936020946);
  }

  /**
   * Same checks as processResponse, for callers that do not pass the trailing byte.
   */
  public void onDataReceived(FileStore source, int group, byte[] data, boolean decode) {
    if (networkSource == source) {
      if (failed) {
        throw new RuntimeException();
      } else if (null == data) {
        ResourceLoader.requestLoad(this, 255, groupId * -2055050155, expectedCrc * -82201613, (byte) 0, true);
      } else {
        crc.reset();
        crc.update(data, 0, data.length);
        int checksum = (int) crc.getValue();
        ByteReader buffer = new ByteReader(decompressContainer(data));
        int format = buffer.readUnsignedByte(-1163221356);
        if (5 != format && format != 6) {
          throw new RuntimeException(format + "," + groupId * -2055050155 + "," + group);
        } else {
          int version = 0;
          if (format >= 6) {
            version = buffer.readInt(1294744816);
          }

          if (expectedCrc * -82201613 == checksum && version == -2003773619 * expectedVersion) {
            readIndex(data, (byte) -67);
            initBlocks((short) 12881);
          } else {
            ResourceLoader.requestLoad(this, 255, groupId * -2055050155, expectedCrc * -82201613, (byte) 0, true);
          }
        }
      }
    } else {
      if (false == decode && currentIndex * 1115353083 == group) {
        failed = true;
      }

      if (data != null && data.length > 2) {
        crc.reset();
        crc.update(data, 0, data.length - 2);
        int checksum = (int) crc.getValue();
        int version = (data[data.length - 1] & 255) + ((data[data.length - 2] & 255) << 8);
        if (groupCrcs[group] == checksum && groupVersions[group] == version) {
          blockReceived[group] = true;
          if (decode) {
            groupCache[group] = ArchiveDecoder.decodeResource(data, false, 697160323);
          }
        } else {
          blockReceived[group] = false;
          if (reportErrors || decode) {
            ResourceLoader.requestLoad(this, groupId * -2055050155, group, groupCrcs[group], (byte) 2, decode);
          }
        }
      } else {
        blockReceived[group] = false;
        if (reportErrors || decode) {
          ResourceLoader.requestLoad(this, groupId * -2055050155, group, groupCrcs[group], (byte) 2, decode);
        }
      }
    }

  }

  /**
   * Same result as getProgressPercent without the unused argument.
   */
  public int getCompletionPercent() {
    if (!failed) {
      if (null != groupCache) {
        return 99;
      } else {
        long key = (long) (16711680 + groupId * -2055050155);
        int progressPercent;
        if (null != ByteReader.sharedCache && ByteReader.sharedCache.timestamp == key) {
          progressPercent = ResourceLoader.currentBlock.position * 1736753585 / (ResourceLoader.currentBlock.data.length - ByteReader.sharedCache.kind) + 1;
        } else {
          progressPercent = 0;
        }

        if (progressPercent >= 100) {
          progressPercent = 99;
        }

        return progressPercent;
      }
    } else {
      return 100;
    }
  }

  /**
   * Same lookup as requestGroup: a cached group is read back through the queue or the store, and
   * any other group is requested from the loader.
   */
  void onFileReleased(int group) {
    if (null != cacheSource && blockReceived != null && blockReceived[group]) {
      FileStore store = cacheSource;
      byte[] cached = null;
      synchronized (RequestQueue.pending) {
        for (ResourceNode node = (ResourceNode) RequestQueue.pending.takeFirstCursor(); node != null; node = (ResourceNode) RequestQueue.pending.nextCursor()) {
          if (group == node.timestamp && store == node.store && node.count * 1295328921 == 0) {
            cached = node.data;
            break;
          }
        }
      }
      if (null != cached) {
        processResponse(store, group, cached, true, (byte) 76);
      } else {
        processResponse(store, group, store.read(group, (short) -4756), true, (byte) 76);
      }
    } else {
      ResourceLoader.requestLoad(this, groupId * -2055050155, group, groupCrcs[group], (byte) 2, true);
    }

  }

  /**
   * Same checks as processResponse.
   */
  public void handleResponse(FileStore source, int group, byte[] data, boolean decode) {
    if (networkSource == source) {
      if (failed) {
        throw new RuntimeException();
      } else if (null == data) {
        ResourceLoader.requestLoad(this, 255, groupId * -2055050155, expectedCrc * -82201613, (byte) 0, true);
      } else {
        crc.reset();
        crc.update(data, 0, data.length);
        int checksum = (int) crc.getValue();
        ByteReader buffer = new ByteReader(decompressContainer(data));
        int format = buffer.readUnsignedByte(-1737385350);
        if (5 != format && format != 6) {
          throw new RuntimeException(format + "," + groupId * -2055050155 + "," + group);
        } else {
          int version = 0;
          if (format >= 6) {
            version = buffer.readInt(606768885);
          }

          if (expectedCrc * -82201613 == checksum && version == -2003773619 * expectedVersion) {
            readIndex(data, (byte) -112);
            initBlocks((short) 16276);
          } else {
            ResourceLoader.requestLoad(this, 255, groupId * -2055050155, expectedCrc * -82201613, (byte) 0, true);
          }
        }
      }
    } else {
      if (false == decode && currentIndex * 1115353083 == group) {
        failed = true;
      }

      if (data != null && data.length > 2) {
        crc.reset();
        crc.update(data, 0, data.length - 2);
        int checksum = (int) crc.getValue();
        int version = (data[data.length - 1] & 255) + ((data[data.length - 2] & 255) << 8);
        if (groupCrcs[group] == checksum && groupVersions[group] == version) {
          blockReceived[group] = true;
          if (decode) {
            groupCache[group] = ArchiveDecoder.decodeResource(data, false, 1321830826);
          }
        } else {
          blockReceived[group] = false;
          if (reportErrors || decode) {
            ResourceLoader.requestLoad(this, -2055050155 * groupId, group, groupCrcs[group], (byte) 2, decode);
          }
        }
      } else {
        blockReceived[group] = false;
        if (reportErrors || decode) {
          ResourceLoader.requestLoad(this, -2055050155 * groupId, group, groupCrcs[group], (byte) 2, decode);
        }
      }
    }

  }

  /**
   * Follows getProgressPercent, but derives its key with a different multiplier and returns a
   * fixed value once the index is parsed.
   */
  public int getPercentOverlay() {
    int progressPercent;
    if (!failed) {
      if (null != groupCache) {
        return 1636336550;
      } else {
        long key = 0L + (long) (16711680 + groupId * 1432530850);
        if (null != ByteReader.sharedCache && ByteReader.sharedCache.timestamp == key) {
          progressPercent = ResourceLoader.currentBlock.position * 1736753585 / (ResourceLoader.currentBlock.data.length - ByteReader.sharedCache.kind) + 1;
        } else {
          progressPercent = 0;
        }

        if (progressPercent >= 100) {
          progressPercent = 99;
        }

        return progressPercent;
      }
    } else {
      return 100;
    }
  }

  /**
   * Like getBlockProgress, but a group held in the cache and not yet decoded returns a fixed code
   * rather than 100.
   */
  int getBlockState(int group) {
    if (null == groupCache[group]) {
      if (blockReceived[group]) {
        return -161920829;
      }

      long key = (groupId * -2055050155 << 16) + group;
      int progress;
      if (null != ByteReader.sharedCache && key == ByteReader.sharedCache.timestamp) {
        progress = ResourceLoader.currentBlock.position * 1736753585 / (ResourceLoader.currentBlock.data.length - ByteReader.sharedCache.kind) + 1;
      } else {
        progress = 0;
      }

      return progress;
    } else {
      return 100;
    }
  }

  /**
   * Same steps as loadExpected.
   */
  void prepareBlock(int crcValue, int fileId) {
    expectedCrc = -490005189 * crcValue;
    expectedVersion = fileId * -1206896251;
    if (null != networkSource) {
      int index = groupId * -2055050155;
      FileStore store = networkSource;
      byte[] cached = null;
      synchronized (RequestQueue.pending) {
        for (ResourceNode node = (ResourceNode) RequestQueue.pending.takeFirstCursor(); null != node; node = (ResourceNode) RequestQueue.pending.nextCursor()) {
          if (index == node.timestamp && store == node.store && 0 == node.count * 1295328921) {
            cached = node.data;
            break;
          }
        }
      }
      if (null != cached) {
        processResponse(store, index, cached, true, (byte) 76);
      } else {
        processResponse(store, index, store.read(index, (short) -25080), true, (byte) 76);
      }
    } else {
      ResourceLoader.requestLoad(this, 255, groupId * -2055050155, expectedCrc * -82201613, (byte) 0, true);
    }

  }

  /**
   * Same lookup as requestGroup, keyed by the file argument as a group number.
   */
  void onFileTouched(int file) {
    if (null != cacheSource && blockReceived != null && blockReceived[file]) {
      FileStore store = cacheSource;
      byte[] cached = null;
      synchronized (RequestQueue.pending) {
        for (ResourceNode node = (ResourceNode) RequestQueue.pending.takeFirstCursor(); node != null; node = (ResourceNode) RequestQueue.pending.nextCursor()) {
          if (file == node.timestamp && store == node.store && node.count * 1295328921 == 0) {
            cached = node.data;
            break;
          }
        }
      }
      if (null != cached) {
        processResponse(store, file, cached, true, (byte) 76);
      } else {
        processResponse(store, file, store.read(file, (short) -11781), true, (byte) 76);
      }
    } else {
      ResourceLoader.requestLoad(this, -2055050155 * groupId, file, groupCrcs[file], (byte) 2, true);
    }

  }

  /**
   * Builds blockReceived to the size of groupCache. It then queues one cache read per group with
   * files, in ascending order, for the RequestQueue worker, whose answers return through
   * processResponse.
   */
  void initBlocks(short unused) {
    blockReceived = new boolean[groupCache.length];

    for (int group = 0; group < blockReceived.length; ++group) {
      blockReceived[group] = false;
    }

    // Without a cache store there is nothing to scan, so the scan is marked over at once.
    if (null == cacheSource) {
      failed = true;
      return;
    }

    // Reset before the loop so that, if no group is queued, the test after the loop finds the
    // starting value again.
    currentIndex = -1514324787;

    // Queue a read of every non-empty group from the local cache
    for (int group = 0; group < blockReceived.length; ++group) {
      if (fileCounts[group] > 0) {
        FileStore store = cacheSource;
        ResourceRequest request = this;
        // The node marks a read-back: the group number, the store to read, and this request as the
        // receiver of the result.
        ResourceNode node = new ResourceNode();
        node.count = 95014313;
        node.timestamp = group;
        node.store = store;
        node.layout = request;
        synchronized (RequestQueue.pending) {
          RequestQueue.pending.addLast(node);
        }

        synchronized (RequestQueue.lock) {
          // A new worker thread is started only when the worker has no idle ticks left. Each
          // queued node then refills the idle count, which keeps a running worker alive.
          if (0 == RequestQueue.idleTicks * 1739579873) {
            ConnectionHub.loader.requestThreadDaemon(new RequestQueue(), 5, (byte) 7);
          }

          RequestQueue.idleTicks = 825228632;
        }

        // Overwritten on each queued group, so it ends on the highest group with files, the last
        // one the worker will answer.
        currentIndex = group * 1514324787;
      }
    }

    if (currentIndex * 1115353083 == -1) {
      failed = true;
    }

  }

  /**
   * Same behaviour as writeBlockSafe.
   */
  void storeBlock(int index, byte[] data, boolean index_file, boolean compressed) {
    if (index_file) {
      if (failed) {
        throw new RuntimeException();
      }

      if (null != networkSource) {
        RequestQueue.write(-2055050155 * groupId, data, networkSource, -1956676677);
      }

      readIndex(data, (byte) -101);
      initBlocks((short) 28794);
    } else {
      data[data.length - 2] = (byte) (groupVersions[index] >> 8);
      data[data.length - 1] = (byte) groupVersions[index];
      if (null != cacheSource) {
        RequestQueue.write(index, data, cacheSource, -837950401);
        blockReceived[index] = true;
      }

      if (compressed) {
        groupCache[index] = ArchiveDecoder.decodeResource(data, false, 1796146318);
      }
    }

  }

  /**
   * Handles both phases. From networkSource the data is an archive index, which must decompress to
   * format 5 or 6 and match the expected CRC and version. From any other source it is group data,
   * checked against that group's CRC and its trailing version.
   */
  public void processResponse(FileStore source, int group, byte[] data, boolean decode, byte unused) {
    if (networkSource == source) {
      if (failed) {
        throw new RuntimeException();
      } else if (null == data) {
        ResourceLoader.requestLoad(this, 255, groupId * -2055050155, expectedCrc * -82201613, (byte) 0, true);
      } else {
        crc.reset();
        // The CRC covers the raw, still-compressed bytes, while the version comes from the
        // decompressed header.
        crc.update(data, 0, data.length);
        int checksum = (int) crc.getValue();
        ByteReader buffer = new ByteReader(decompressContainer(data));
        int format = buffer.readUnsignedByte(-1941447925);
        // Formats other than 5 and 6 throw, with the format, archive and group in the message.
        if (5 != format && format != 6) {
          throw new RuntimeException(format + "," + groupId * -2055050155 + "," + group);
        } else {
          int version = 0;
          // Format 5 has no version field, so it only matches when the decoded expected version is
          // 0.
          if (format >= 6) {
            version = buffer.readInt(1942447759);
          }

          if (expectedCrc * -82201613 == checksum && version == -2003773619 * expectedVersion) {
            // readIndex is given the raw bytes, and initBlocks then resets blockReceived and
            // starts the cache scan.
            readIndex(data, (byte) -13);
            initBlocks((short) 17017);
          } else {
            // A CRC or version mismatch means the stored index is stale, so a fresh copy is
            // requested.
            ResourceLoader.requestLoad(this, 255, -2055050155 * groupId, expectedCrc * -82201613, (byte) 0, true);
          }
        }
      }
    } else {
      // A read-back from initBlocks arrives with decode false. When it is the last queued group,
      // the cache scan is over.
      if (false == decode && currentIndex * 1115353083 == group) {
        failed = true;
      }

      if (data != null && data.length > 2) {
        // The CRC covers everything but the two trailing version bytes
        crc.reset();
        crc.update(data, 0, data.length - 2);
        int checksum = (int) crc.getValue();
        // The two trailing bytes are a big-endian version. Bytes 1 and 44 give 1 * 256 + 44 = 300.
        int version = (data[data.length - 1] & 255) + ((data[data.length - 2] & 255) << 8);
        if (groupCrcs[group] == checksum && groupVersions[group] == version) {
          blockReceived[group] = true;
          if (decode) {
            groupCache[group] = ArchiveDecoder.decodeResource(data, false, 380979276);
          }
        } else {
          // A failed check clears the flag, so requestGroup goes to the loader for this group.
          blockReceived[group] = false;
          if (reportErrors || decode) {
            ResourceLoader.requestLoad(this, -2055050155 * groupId, group, groupCrcs[group], (byte) 2, decode);
          }
        }
      } else {
        // Data of two bytes or fewer cannot hold a payload and a version, so it is treated like a
        // miss.
        blockReceived[group] = false;
        if (reportErrors || decode) {
          ResourceLoader.requestLoad(this, groupId * -2055050155, group, groupCrcs[group], (byte) 2, decode);
        }
      }
    }

  }

  /**
   * Same behaviour as writeBlockSafe.
   */
  void saveBlock(int index, byte[] data, boolean index_file, boolean compressed) {
    if (index_file) {
      if (failed) {
        throw new RuntimeException();
      }

      if (null != networkSource) {
        RequestQueue.write(-2055050155 * groupId, data, networkSource, -929563141);
      }

      readIndex(data, (byte) -89);
      initBlocks((short) 8402);
    } else {
      data[data.length - 2] = (byte) (groupVersions[index] >> 8);
      data[data.length - 1] = (byte) groupVersions[index];
      if (null != cacheSource) {
        RequestQueue.write(index, data, cacheSource, -1576345262);
        blockReceived[index] = true;
      }

      if (compressed) {
        groupCache[index] = ArchiveDecoder.decodeResource(data, false, 1812623652);
      }
    }

  }

  /**
   * Same queueing as initBlocks, written as an if/else rather than an early return.
   */
  void resetBlocks() {
    blockReceived = new boolean[groupCache.length];

    for (int group = 0; group < blockReceived.length; ++group) {
      blockReceived[group] = false;
    }

    if (null == cacheSource) {
      failed = true;
    } else {
      currentIndex = -1514324787;

      for (int group = 0; group < blockReceived.length; ++group) {
        if (fileCounts[group] > 0) {
          FileStore store = cacheSource;
          ResourceRequest request = this;
          ResourceNode node = new ResourceNode();
          node.count = 95014313;
          node.timestamp = group;
          node.store = store;
          node.layout = request;
          synchronized (RequestQueue.pending) {
            RequestQueue.pending.addLast(node);
          }

          synchronized (RequestQueue.lock) {
            if (0 == RequestQueue.idleTicks * 1739579873) {
              ConnectionHub.loader.requestThreadDaemon(new RequestQueue(), 5, (byte) 7);
            }

            RequestQueue.idleTicks = 825228632;
          }

          currentIndex = group * 1514324787;
        }
      }

      if (currentIndex * 1115353083 == -1) {
        failed = true;
      }

    }
  }

  /**
   * Same behaviour as writeBlockSafe.
   */
  void cacheBlock(int index, byte[] data, boolean index_file, boolean compressed) {
    if (index_file) {
      if (failed) {
        throw new RuntimeException();
      }

      if (null != networkSource) {
        RequestQueue.write(-2055050155 * groupId, data, networkSource, -811925394);
      }

      readIndex(data, (byte) -37);
      initBlocks((short) 29404);
    } else {
      data[data.length - 2] = (byte) (groupVersions[index] >> 8);
      data[data.length - 1] = (byte) groupVersions[index];
      if (null != cacheSource) {
        RequestQueue.write(index, data, cacheSource, -2065695254);
        blockReceived[index] = true;
      }

      if (compressed) {
        groupCache[index] = ArchiveDecoder.decodeResource(data, false, 1745717354);
      }
    }

  }

  /**
   * Like getBlockProgress, but both finished states return fixed codes rather than 100.
   */
  int getBlockStatus(int group) {
    if (null != groupCache[group]) {
      return 935108905;
    } else if (blockReceived[group]) {
      return 2147281581;
    } else {
      long key = (groupId * -2055050155 << 16) + group;
      int progress;
      if (null != ByteReader.sharedCache && key == ByteReader.sharedCache.timestamp) {
        progress = ResourceLoader.currentBlock.position * 1736753585 / (ResourceLoader.currentBlock.data.length - ByteReader.sharedCache.kind) + 1;
      } else {
        progress = 0;
      }

      return progress;
    }
  }

  /**
   * Same weighted average as getCompletion, but it returns a fixed code when no group has files.
   */
  public int getTotalProgress() {
    int total = 0;
    int done = 0;

    for (int group = 0; group < groupCache.length; ++group) {
      if (fileCounts[group] > 0) {
        total += 100;
        done += getBlockProgress(group, 1468586090);
      }
    }

    if (total == 0) {
      return 1197631327;
    } else {
      return done * 100 / total;
    }
  }

  /**
   * Puts the FlowControl fields, TileBits.enabled and HeadIconSet.fadeRate back to fixed starting
   * values. The given value is stored into HeadIconSet.fadeRate in encoded form.
   */
  public static void resetGlobals(int value, int unused) {
    FlowControl.state = -438370161;
    FlowControl.target = null;
    FlowControl.timer = 534518349;
    FlowControl.delay = -387363359;
    FlowControl.flagValue = 0;
    TileBits.enabled = false;
    HeadIconSet.fadeRate = value * 23246755;
  }
}
