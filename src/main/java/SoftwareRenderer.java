/*
 * Turns an int pixel array into an AWT Image by serving as that image's ImageProducer and
 * ImageObserver. An init method allocates the array, builds an RGB DirectColorModel and has the
 * component create and prepare the image; AWT production then reaches addConsumer, which stores
 * the single consumer and sends it the header. Each draw call pushes the whole array or one
 * rectangle to that consumer with setPixels, then draws the image. Static helpers also build a
 * ReflectCache from a packet, unpack an indexed sprite archive into shared static arrays, and
 * forward a track id to ResourceLoader.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class SoftwareRenderer extends Surface implements ImageProducer, ImageObserver {

	/**
	 * Masks 0xFF0000, 0xFF00 and 0xFF read each pixel int as 8-bit red, green and blue; with no
	 * alpha mask every pixel is opaque.
	 */
	ColorModel colorModel;
	/**
	 * Only one consumer is held: attaching another replaces it, and every send method returns
	 * early while it is null.
	 */
	ImageConsumer consumer;
	static Registry pendingRegistry;
	/**
	 * Encoding byte in decodeImageData that selects column-major pixel order.
	 */
	static final int MODE_ONE = 1;
	public static final int MODE_SIX = 6;

	/**
	 * width and height are stored through one constant factor and read back through another
	 * throughout this class, so new code must read and write them in the same forms. Each
	 * prepareImage call asks the component to load the image, which in AWT leads to
	 * startProduction here; the send before each call pushes the frame again in case a consumer
	 * has attached.
	 */
	final void initSurface(int width, int height, Component component) {
		this.width = width * -1467126307;
		this.height = -952133303 * height;
		this.pixels = new int[height * width + 1];
		this.colorModel = new DirectColorModel(32, 16711680, 65280, 255);
		this.image = component.createImage(this);
		this.sendFullFrame(-80323400);
		component.prepareImage(this.image, this);
		this.sendFullFrame(-1251465889);
		component.prepareImage(this.image, this);
		this.sendFullFrame(-1161808171);
		component.prepareImage(this.image, this);
		this.redraw(-2078167143);
	}

	/**
	 * Same steps as initSurface.
	 */
	final void initBuffers(int width, int height, Component component) {
		this.width = width * -1467126307;
		this.height = -952133303 * height;
		this.pixels = new int[height * width + 1];
		this.colorModel = new DirectColorModel(32, 16711680, 65280, 255);
		this.image = component.createImage(this);
		this.sendFullFrame(304810596);
		component.prepareImage(this.image, this);
		this.sendFullFrame(-500547545);
		component.prepareImage(this.image, this);
		this.sendFullFrame(-1396565878);
		component.prepareImage(this.image, this);
		this.redraw(-2029430031);
	}

	/**
	 * Same steps as initSurface.
	 */
	final void initLayout(int width, int height, Component component) {
		this.width = width * -1467126307;
		this.height = height * -952133303;
		this.pixels = new int[height * width + 1];
		this.colorModel = new DirectColorModel(32, 16711680, 65280, 255);
		this.image = component.createImage(this);
		this.sendFullFrame(-526847800);
		component.prepareImage(this.image, this);
		this.sendFullFrame(-1481369945);
		component.prepareImage(this.image, this);
		this.sendFullFrame(-195120341);
		component.prepareImage(this.image, this);
		this.redraw(-1788614533);
	}

	/**
	 * Pushes the whole array before drawing, so the image shows the current pixels at x, y.
	 */
	public final void drawOutline(Graphics graphics, int x, int y, int flags) {
		this.sendFullFrame(-2113123465);
		graphics.drawImage(this.image, x, y, this);
	}

	/**
	 * Same as drawOutline.
	 */
	public final void drawPlain(Graphics graphics, int x, int y) {
		this.sendFullFrame(-368047437);
		graphics.drawImage(this.image, x, y, this);
	}

	/**
	 * Sends only this rectangle, then clips to it and draws the image at 0, 0, so x and y are the
	 * same position in the pixel array and on the target; the caller's clip is restored
	 * afterwards.
	 */
	public final void drawTinted(Graphics graphics, int x, int y, int width, int height) {
		this.sendRect(x, y, width, height, -1940693952);
		Shape shape = graphics.getClip();
		graphics.clipRect(x, y, width, height);
		graphics.drawImage(this.image, 0, 0, this);
		graphics.setClip(shape);
	}

	/**
	 * Same as drawOutline.
	 */
	public final void drawAt(Graphics graphics, int x, int y) {
		this.sendFullFrame(-1274406251);
		graphics.drawImage(this.image, x, y, this);
	}

	/**
	 * Same steps as drawTinted.
	 */
	public final void drawPartial(Graphics graphics, int x, int y, int width, int height, byte flags) {
		this.sendRect(x, y, width, height, -2137943106);
		Shape clip = graphics.getClip();
		graphics.clipRect(x, y, width, height);
		graphics.drawImage(this.image, 0, 0, this);
		graphics.setClip(clip);
	}

	/**
	 * Same steps as drawTinted.
	 */
	public final void drawFilled(Graphics graphics, int x, int y, int width, int height) {
		this.sendRect(x, y, width, height, -2071938972);
		Shape clip = graphics.getClip();
		graphics.clipRect(x, y, width, height);
		graphics.drawImage(this.image, 0, 0, this);
		graphics.setClip(clip);
	}

	/**
	 * Same steps as drawTinted.
	 */
	public final void drawScaled(Graphics graphics, int x, int y, int width, int height) {
		this.sendRect(x, y, width, height, -1881413921);
		Shape clip = graphics.getClip();
		graphics.clipRect(x, y, width, height);
		graphics.drawImage(this.image, 0, 0, this);
		graphics.setClip(clip);
	}

	/**
	 * Offset x + y*width points setPixels at the rectangle's first pixel in the row-major array,
	 * and scansize width moves one row: width 100, x 5 and y 2 give offset 205. Status 2 is
	 * ImageConsumer.SINGLEFRAMEDONE, marking this frame complete with more to come.
	 */
	synchronized void sendRegionRaw(int x, int y, int width, int height) {
		if (null == this.consumer) {
			return;
		}
		this.consumer.setPixels(x, y, width, height, this.colorModel, this.pixels, x + y * (this.width * -568569227), this.width * -568569227);
		this.consumer.imageComplete(2);
	}

	/**
	 * Same as sendRegionRaw.
	 */
	synchronized void sendRegion(int x, int y, int width, int height) {
		if (null == this.consumer) {
			return;
		}
		this.consumer.setPixels(x, y, width, height, this.colorModel, this.pixels, x + y * (this.width * -568569227), this.width * -568569227);
		this.consumer.imageComplete(2);
	}

	/**
	 * Sends the full width and height starting at offset 0; otherwise works like sendRegionRaw.
	 */
	synchronized void sendFullFrame(int check) {
		if (null == this.consumer) {
			return;
		}
		this.consumer.setPixels(0, 0, this.width * -568569227, height * 774678777, this.colorModel, this.pixels, 0, this.width * -568569227);
		this.consumer.imageComplete(2);
	}

	/**
	 * Same as sendRegionRaw.
	 */
	synchronized void sendRect(int x, int y, int width, int height, int check) {
		if (null == this.consumer) {
			return;
		}
		this.consumer.setPixels(x, y, width, height, this.colorModel, this.pixels, x + y * (this.width * -568569227), this.width * -568569227);
		this.consumer.imageComplete(2);
	}

	/**
	 * Same as sendFullFrame.
	 */
	synchronized void sendWholeImage() {
		if (null == this.consumer) {
			return;
		}
		this.consumer.setPixels(0, 0, this.width * -568569227, this.height * 774678777, this.colorModel, this.pixels, 0, this.width * -568569227);
		this.consumer.imageComplete(2);
	}

	/**
	 * Header order matters: dimensions, properties and colour model reach the consumer before any
	 * setPixels call. Hints 14 is TOPDOWNLEFTRIGHT (2) plus COMPLETESCANLINES (4) plus SINGLEPASS
	 * (8).
	 */
	public synchronized void addConsumer(ImageConsumer consumer) {
		this.consumer = consumer;
		this.consumer.setDimensions(this.width * -568569227, this.height * 774678777);
		this.consumer.setProperties(null);
		this.consumer.setColorModel(this.colorModel);
		this.consumer.setHints(14);
	}

	/**
	 * Same as addConsumer.
	 */
	public synchronized void sendHeaderDefault(ImageConsumer consumer) {
		this.consumer = consumer;
		this.consumer.setDimensions(this.width * -568569227, this.height * 774678777);
		this.consumer.setProperties(null);
		this.consumer.setColorModel(this.colorModel);
		this.consumer.setHints(14);
	}

	/**
	 * Same as addConsumer.
	 */
	public synchronized void sendHeaderSecondary(ImageConsumer consumer) {
		this.consumer = consumer;
		this.consumer.setDimensions(this.width * -568569227, this.height * 774678777);
		this.consumer.setProperties(null);
		this.consumer.setColorModel(this.colorModel);
		this.consumer.setHints(14);
	}

	/**
	 * Same as addConsumer.
	 */
	public synchronized void sendHeaderMain(ImageConsumer consumer) {
		this.consumer = consumer;
		this.consumer.setDimensions(this.width * -568569227, height * 774678777);
		this.consumer.setProperties(null);
		this.consumer.setColorModel(this.colorModel);
		this.consumer.setHints(14);
	}

	/**
	 * Same as addConsumer.
	 */
	public synchronized void sendHeaderAlt(ImageConsumer consumer) {
		this.consumer = consumer;
		this.consumer.setDimensions(-568569227 * this.width, this.height * 774678777);
		this.consumer.setProperties(null);
		this.consumer.setColorModel(this.colorModel);
		this.consumer.setHints(14);
	}

	/**
	 * Clears the field only for the instance currently held, so removing a consumer that was
	 * already replaced leaves the newer one attached.
	 */
	public synchronized void removeConsumer(ImageConsumer consumer) {
		if (consumer == this.consumer) {
			this.consumer = null;
		}
	}

	public synchronized void detachConsumer(ImageConsumer consumer) {
		if (consumer == this.consumer) {
			this.consumer = null;
		}
	}

	public synchronized boolean isConsumer(ImageConsumer consumer) {
		return this.consumer == consumer;
	}

	public synchronized boolean matchesConsumer(ImageConsumer consumer) {
		return this.consumer == consumer;
	}

	public void enlistConsumer(ImageConsumer consumer) {
		this.addConsumer(consumer);
	}

	public void subscribeConsumer(ImageConsumer consumer) {
		this.addConsumer(consumer);
	}

	public void registerConsumer(ImageConsumer consumer) {
		this.addConsumer(consumer);
	}

	public void attachConsumer(ImageConsumer consumer) {
		this.addConsumer(consumer);
	}

	/**
	 * The ImageProducer entry point that AWT calls when the image is prepared or drawn; like the
	 * four methods above, it hands over to addConsumer.
	 */
	public void startProduction(ImageConsumer consumer) {
		this.addConsumer(consumer);
	}

	final void setup(int width, int height, Component component, byte flags) {
		this.width = width * -1467126307;
		this.height = -952133303 * height;
		this.pixels = new int[height * width + 1];
		this.colorModel = new DirectColorModel(32, 16711680, 65280, 255);
		this.image = component.createImage(this);
		this.sendFullFrame(-428541934);
		component.prepareImage(this.image, this);
		this.sendFullFrame(-993392606);
		component.prepareImage(this.image, this);
		this.sendFullFrame(-345412264);
		component.prepareImage(this.image, this);
		this.redraw(-2077600810);
	}

	public void noOpRequest(ImageConsumer consumer) {
	}

	public void noOpComplete(ImageConsumer consumer) {
	}

	public void skipResend(ImageConsumer consumer) {
	}

	/**
	 * The ImageProducer resend request does nothing; pixels reach the consumer on each draw
	 * instead.
	 */
	public void requestTopDownLeftRightResend(ImageConsumer consumer) {
	}

	/**
	 * Returning true tells AWT that this observer still wants updates for the image.
	 */
	@Override
	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
		return true;
	}

	public boolean acceptUpdateA(Image img, int x, int y, int w, int h, int z) {
		return true;
	}

	public boolean acceptUpdateB(Image img, int x, int y, int w, int h, int z) {
		return true;
	}

	SoftwareRenderer() {
	}

	// Resolves the fields and methods named in the packet; failures are stored as negative error codes.
	public static void readReflectionTable(ByteReader packet, int key, int check) {
		// count and capacity are stored through constant factors; each array below is sized by
		// reading count back, giving one slot per entry.
		ReflectCache table = new ReflectCache();
		int count = packet.readUnsignedByte(-1846667344);
		table.count = count * -514768457;
		int capacity = packet.readInt(1201252448);
		table.capacity = capacity * -924051709;
		table.intValues = new int[table.count * -782078969];
		table.intKeys = new int[table.count * -782078969];
		table.fields = new Field[table.count * -782078969];
		table.hashes = new int[table.count * -782078969];
		table.methods = new Method[table.count * -782078969];
		table.byteData = new byte[table.count * -782078969][][];

		// Each entry has its own try, so a failure stores a code in intKeys for that index and the
		// loop moves on to the next entry.
		for (int mod = 0; mod < table.count * -782078969; ++mod) {
			try {
				int type = packet.readUnsignedByte(-1734054568);
				// Types 0 to 2 name a field; only type 1 carries an int, kept in hashes, while the
				// others store 0 there.
				if (type == 0 || 1 == type || 2 == type) {
					String clazz = packet.readString(2120115466);
					String fieldName = packet.readString(2023956332);
					int intValue = 0;
					if (1 == type) {
						intValue = packet.readInt(-200300850);
					}

					table.intValues[mod] = type;
					table.hashes[mod] = intValue;
					// getClassLoader() returns null for classes from the bootstrap loader, so
					// those are refused with SecurityException and recorded as -2.
					if (ClassLoaderUtil.loadClass(clazz, -212672452).getClassLoader() == null) {
						throw new SecurityException();
					}

					table.fields[mod] = ClassLoaderUtil.loadClass(clazz, -349357321).getDeclaredField(fieldName);
				}
				else if (type == 3 || 4 == type) {
					String clazz = packet.readString(1927214060);
					String methodName = packet.readString(2130672620);
					int paramCount = packet.readUnsignedByte(-402073003);
					String[] paramTypes = new String[paramCount];

					for (int i = 0; i < paramCount; ++i) {
						paramTypes[i] = packet.readString(1945878871);
					}

					String returnType = packet.readString(2079504034);
					byte[][] arguments = new byte[paramCount][];
					if (type == 3) {
						for (int i = 0; i < paramCount; ++i) {
							int length = packet.readInt(689073592);
							arguments[i] = new byte[length];
							packet.readBytes(arguments[i], 0, length, 1599434219);
						}
					}

					table.intValues[mod] = type;
					Class<?>[] paramTypeClasses = new Class[paramCount];

					for (int i = 0; i < paramCount; ++i) {
						paramTypeClasses[i] = ClassLoaderUtil.loadClass(paramTypes[i], -921817989);
					}

					Class<?> returnTypeClass = ClassLoaderUtil.loadClass(returnType, -684648065);
					if (ClassLoaderUtil.loadClass(clazz, -1520131529).getClassLoader() == null) {
						throw new SecurityException();
					}

					Method[] methods = ClassLoaderUtil.loadClass(clazz, -639756416).getDeclaredMethods();

					// A declared method is taken when its name, its parameter classes by identity
					// and its return type all match; if several match the last is kept, and if
					// none match the slot stays null.
					for (Method method : methods) {
						if (method.getName().equals(methodName)) {
							Class<?>[] actualParams = method.getParameterTypes();
							if (paramTypeClasses.length == actualParams.length) {
								boolean paramsMatch = true;

								for (int i = 0; i < paramTypeClasses.length; ++i) {
									if (paramTypeClasses[i] != actualParams[i]) {
										paramsMatch = false;
										break;
									}
								}

								if (paramsMatch && returnTypeClass == method.getReturnType()) {
									table.methods[mod] = method;
								}
							}
						}
					}

					table.byteData[mod] = arguments;
				}
			} catch (ClassNotFoundException e) {
				table.intKeys[mod] = -1;
			} catch (SecurityException e) {
				table.intKeys[mod] = -2;
			} catch (NullPointerException e) {
				table.intKeys[mod] = -3;
			} catch (Exception e) {
				table.intKeys[mod] = -4;
			} catch (Throwable e) {
				table.intKeys[mod] = -5;
			}
		}

		// The finished table is appended to ReflectBridge.cache only after every entry has been
		// tried.
		ReflectBridge.cache.addLast(table);
	}

	public static void decodeImageData(byte[] data, int offset) {
		// Sprite metadata and palette sit at the end of the data; pixel data starts at position 0
		ByteReader buffer = new ByteReader(data);
		// position is stored through a constant factor; the last two bytes hold the entry count.
		buffer.position = (data.length - 2) * 1303963473;
		InterfaceArchive.modelCount = buffer.readUnsignedShort(-2022151938) * 1133427271;
		InterfaceArchive.modelIds = new int[InterfaceArchive.modelCount * -877080713];
		InterfaceArchive.textureIds = new int[InterfaceArchive.modelCount * -877080713];
		ScrollbarSprite.innerWidths = new int[InterfaceArchive.modelCount * -877080713];
		CacheRegistry.slotIndices = new int[InterfaceArchive.modelCount * -877080713];
		ModeType.blockData = new byte[InterfaceArchive.modelCount * -877080713][];
		// Jumps back to a trailer just before that count: two unsigned shorts, one byte for
		// palette size minus one, then four blocks of one unsigned short per entry.
		buffer.position = (data.length - 7 - InterfaceArchive.modelCount * 1573288888) * 1303963473;
		InterfaceArchive.originX = buffer.readUnsignedShort(-1919101590) * 2054985485;
		InterfaceArchive.plane = buffer.readUnsignedShort(-2026307477) * -1324487299;
		// Plus one, so the palette has 1 to 256 slots.
		int paletteSize = (buffer.readUnsignedByte(-1506287529) & 255) + 1;

		int i;
		// The four per-entry blocks are read in trailer order; the third and fourth give each
		// entry's width and height below.
		for (i = 0; i < InterfaceArchive.modelCount * -877080713; ++i) {
			InterfaceArchive.modelIds[i] = buffer.readUnsignedShort(-1921674155);
		}

		for (i = 0; i < InterfaceArchive.modelCount * -877080713; ++i) {
			InterfaceArchive.textureIds[i] = buffer.readUnsignedShort(-2005408765);
		}

		for (i = 0; i < InterfaceArchive.modelCount * -877080713; ++i) {
			ScrollbarSprite.innerWidths[i] = buffer.readUnsignedShort(-2116310837);
		}

		for (i = 0; i < InterfaceArchive.modelCount * -877080713; ++i) {
			CacheRegistry.slotIndices[i] = buffer.readUnsignedShort(-1881391126);
		}

		// The palette's 24-bit colours sit just before the trailer, three bytes per slot from slot
		// 1 upward.
		buffer.position = (data.length - 7 - InterfaceArchive.modelCount * 1573288888 - (paletteSize - 1) * 3) * 1303963473;
		ConfigDefinition2.lookupTable = new int[paletteSize];

		// Slot 0 is never read and stays 0; a stored colour of 0 becomes 1, so the value 0 comes
		// only from slot 0.
		for (i = 1; i < paletteSize; ++i) {
			ConfigDefinition2.lookupTable[i] = buffer.readMedium(2137114513);
			if (ConfigDefinition2.lookupTable[i] == 0) {
				ConfigDefinition2.lookupTable[i] = 1;
			}
		}

		buffer.position = 0;

		// Pixel blocks are read from the start of data in entry order, each one prefixed with an
		// encoding byte.
		for (i = 0; i < InterfaceArchive.modelCount * -877080713; ++i) {
			int width = ScrollbarSprite.innerWidths[i];
			int height = CacheRegistry.slotIndices[i];
			int pixelCount = width * height;
			byte[] pixels = new byte[pixelCount];
			ModeType.blockData[i] = pixels;
			int encoding = buffer.readUnsignedByte(-211604837);
			int x;
			int y;
			// Encoding 0 stores pixels row by row; encoding 1 stores them column by column, so for
			// width 2 and height 3 the reads fill indices 0, 2, 4, 1, 3, 5. Any other value reads
			// no pixels and leaves the block all zeros.
			if (0 == encoding) {
				for (x = 0; x < pixelCount; ++x) {
					pixels[x] = buffer.readByte(1107304036);
				}
			}
			else if (encoding == MODE_ONE) {
				for (x = 0; x < width; ++x) {
					for (y = 0; y < height; ++y) {
						pixels[x + width * y] = buffer.readByte(390089227);
					}
				}
			}
		}

	}

	/**
	 * Acts only when the client volume value is nonzero and id is not -1; it then passes id and
	 * that volume to ResourceLoader.setViewport and sets client.flashing.
	 */
	static void flushUpdate(int id, int extra, byte mode) {
		if (0 != client.trackVolume * -250760527 && -1 != id) {
			ResourceLoader.setViewport(ObjectArchive.store, id, 0, client.trackVolume * -250760527, false, (byte) 15);
			client.flashing = true;
		}

	}

}
