/*
 * Runs one stack-based client script to completion. execute finds the script by the id in the
 * event's first slot and copies the remaining slots into int and string locals. It then fetches
 * the opcode and operand at each pc and dispatches on the opcode number until a top-level return,
 * a thrown exception or the op budget ends the run. Operands and results travel on two shared
 * stacks, Collision.intStack and Collision.stringStack, indexed by the local intPointer and
 * stringPointer, so each handler must pop exactly what it reads and push exactly what it produces.
 * Calls save the current script, pc and locals in a frame on Collision.frames and returns restore
 * them, while the locals themselves live in the static fields Collision.intLocals and
 * IntMath.names. Any Exception, including the one thrown for an unknown opcode, is caught and
 * reported with the names of the scripts on the call chain and the opcode, and execute then
 * returns normally.
 */
import java.util.Date;

public class ScriptInterpreter {
	public static final int interpreterVersion = 101;

	static final int defaultStackSize = 12;
	static boolean traceEnabled = false;
	static final int sentinelFlag = 2097152;
	public static final int magicKey = 19136776;
	static ResourceArchive scriptSource;
	static int runCount;

	/**
	 * Interprets the script named by event.slots[0], giving it at most maxOps instructions across
	 * the script and every script it calls. Opcodes below 100 handle constants, variables,
	 * branches, calls and arrays, and 100 to 201 create and select widgets. Opcodes 1000–1499 and
	 * 1900–1999 act on the selected widget, and their twins 1000 higher pop a widget id and are
	 * renumbered by subtracting 1000. Opcodes 1500–1899 read the selected widget, 2500–2899 read a
	 * widget by popped id, and higher ranges touch client, social, text, item, chat and display
	 * state.
	 */
	static void execute(MapArchive event, int maxOps, byte check) {
		// Slot 0 must hold the script id as an Integer. Each later slot becomes a script argument,
		// but only Integer and String slots are copied; a slot of any other type is skipped
		// without using up a local.
		Object[] args = event.slots;
		// A missing definition ends the call before any shared state is touched, so the stacks,
		// locals and frame depth are left as the previous run left them.
		SequenceDefinition script = ConfigLoader.loadDefinition(((Integer) args[0]).intValue(), 433742564);
		if (script == null) {
			return;
		}

		// Both pointers index the shared stacks directly and start at 0, so a run always begins
		// with empty stacks no matter what an earlier run left behind. pc starts at -1 because the
		// loop increments it before each fetch, which makes index 0 the first instruction
		// executed.
		int intPointer = 0;
		int stringPointer = 0;
		int pc = -1;
		int[] opcodes = script.opcodes;
		int[] operands = script.operands;
		int opcode = -1;
		// The call depth is reset here because the return opcode ends the whole run when it sees
		// depth 0. A stale depth would make the first top-level return resume a frame left over
		// from another run.
		Collision.frameDepth = 0;
		try {
			// The local arrays are sized from the script's originX and originY fields and are
			// stored in static fields. This is why the call opcode saves them in a frame and the
			// return opcode puts the caller's arrays back.
			Collision.intLocals = new int[script.originX * -1926712411];
			int intLocalIndex = 0;
			IntMath.names = new String[script.originY * 171985369];
			int stringLocalIndex = 0;
			// Arguments fill the two local arrays independently and in slot order. For slots [id,
			// 5, "a", 7], intLocals becomes [5, 7] and names becomes ["a"]. More arguments of one
			// kind than that array holds throws ArrayIndexOutOfBoundsException, which the handler
			// at the end reports.
			for (int argIndex = 1; argIndex < args.length; argIndex++) {
				if (args[argIndex] instanceof Integer) {
					int value = (Integer) args[argIndex];
					// Nine reserved integers, -2147483647 up to -2147483639, stand for fields of
					// the triggering event and are swapped for those fields here. For the target
					// and source values, a null object yields -1. The checks run one after another
					// on the already updated value, so their order matters.
					if (value == -2147483647) {
						value = event.stateIndex * -1033212463;
					}
					if (-2147483646 == value) {
						value = event.moveStep * 1595122943;
					}
					if (-2147483645 == value) {
						value = null != event.target ? event.target.definitionId * 1582464481 : -1;
					}
					if (value == -2147483644) {
						value = event.hoverX * 1379436419;
					}
					if (-2147483643 == value) {
						value = event.target != null ? event.target.seed * -1395083971 : -1;
					}
					if (value == -2147483642) {
						value = null != event.source ? event.source.definitionId * 1582464481 : -1;
					}
					if (-2147483641 == value) {
						value = null != event.source ? event.source.seed * -1395083971 : -1;
					}
					if (-2147483640 == value) {
						value = event.lastTick * 593982463;
					}
					if (value == -2147483639) {
						value = event.mode * 1474769073;
					}
					// Only Integer arguments advance intLocalIndex, which keeps the int locals
					// packed from index 0 regardless of how strings are interleaved.
					Collision.intLocals[intLocalIndex++] = value;
				} else if (args[argIndex] instanceof String) {
					String value = (String) args[argIndex];
					// The literal "event_opbase" is a placeholder that is swapped for the event's
					// label; any other string is copied unchanged.
					if (value.equals("event_opbase")) {
						value = event.label;
					}
					IntMath.names[stringLocalIndex++] = value;
				}
			}
			int opCount = 0;
			// sourceId is read back by opcode 1927, which refuses to queue a further event once
			// this value reaches 10.
			Collision.sourceId = event.anchorId * 1696435903;
			while (true) {
				// The budget counts every instruction, including those executed inside called
				// scripts, because opCount is never reset on a call. Exceeding maxOps throws, so a
				// script that loops forever is reported instead of hanging the caller.
				if (++opCount > maxOps) {
					throw new RuntimeException();
				}
				pc++;
				// Running past the end of the opcode array throws ArrayIndexOutOfBoundsException,
				// which the handler below reports like any other failure.
				opcode = opcodes[pc];
				// Each handler ends with continue or a throw. An opcode that no group handles
				// falls through every range check and reaches the IllegalStateException at the
				// bottom of the loop.
				if (opcode < 100) {
					if (0 == opcode) {
						// Opcode 0 pushes its own operand as a literal integer.
						Collision.intStack[intPointer++] = operands[pc];
						continue;
					}
					if (opcode == 1) {
						// Opcodes 1 and 2 use the operand as an index into Varps.clientValues. The
						// write form also calls VarpEvents.onVarpChanged so that dependants are
						// told about the new value.
						int varpId = operands[pc];
						Collision.intStack[intPointer++] = Varps.clientValues[varpId];
						continue;
					}
					if (opcode == 2) {
						int varpId = operands[pc];
						Varps.clientValues[varpId] = Collision.intStack[--intPointer];
						VarpEvents.onVarpChanged(varpId, (short) 16526);
						continue;
					}
					if (opcode == 3) {
						// String constants are kept in script.strings at the same index as their
						// opcode, not in operands, so opcode 3 reads by pc.
						Collision.stringStack[stringPointer++] = script.strings[pc];
						continue;
					}
					if (opcode == 6) {
						// Jumps are relative to the current pc, and the loop adds one more before
						// the next fetch. With pc 10 and operand 3, the next opcode executed is at
						// index 14.
						pc += operands[pc];
						continue;
					}
					if (7 == opcode) {
						// The branch opcodes 7, 8, 9, 10, 31 and 32 each pop two values and
						// compare the deeper one (left) with the top one (right). With [..., 4, 9]
						// on the stack, opcode 9 tests 4 < 9, takes the jump, and leaves both
						// values popped.
						intPointer -= 2;
						if (Collision.intStack[intPointer] != Collision.intStack[1 + intPointer]) {
							pc += operands[pc];
						}
						continue;
					}
					if (8 == opcode) {
						intPointer -= 2;
						if (Collision.intStack[intPointer] == Collision.intStack[1 + intPointer]) {
							pc += operands[pc];
						}
						continue;
					}
					if (opcode == 9) {
						intPointer -= 2;
						if (Collision.intStack[intPointer] < Collision.intStack[1 + intPointer]) {
							pc += operands[pc];
						}
						continue;
					}
					if (10 == opcode) {
						intPointer -= 2;
						if (Collision.intStack[intPointer] > Collision.intStack[1 + intPointer]) {
							pc += operands[pc];
						}
						continue;
					}
					if (opcode == 21) {
						// Opcode 21 at depth 0 is the normal end of the run. Values still on the
						// stacks are left in place, and nothing is cleaned up.
						if (0 == Collision.frameDepth * 569712483) {
							return;
						}
						// The depth is decremented before it is used as an index, so the frame
						// read is the one the matching call stored at the old depth minus one.
						ConnectionHub frame = Collision.frames[(Collision.frameDepth -= 1634556491) * 569712483];
						script = frame.connection;
						opcodes = script.opcodes;
						operands = script.operands;
						// The restored pc is that of the call instruction itself, so the loop's
						// pre-increment resumes at the instruction after the call. Return values
						// are not copied anywhere: they stay on the shared stacks, where the
						// caller reads them.
						pc = frame.checksum * -1761320427;
						Collision.intLocals = frame.childIds;
						IntMath.names = frame.names;
						continue;
					}
					if (25 == opcode) {
						// Opcode 25 pushes a varbit, that is, a bit range inside a varp, read
						// through ObjectDefinition.getBitValue.
						int varbitId = operands[pc];
						Collision.intStack[intPointer++] = ObjectDefinition.getBitValue(varbitId, 556088739);
						continue;
					}
					if (27 == opcode) {
						int varbitId = operands[pc];
						int value = Collision.intStack[--intPointer];
						// The varbit definition supplies the varp id and the low and high bit, and
						// VarTable.masks[high - low] gives the field mask. A value below 0 or
						// above the mask is stored as 0. Unlike opcode 2, no change notification
						// is sent.
						ConfigDefinition2 varbit = ConfigLoader.loadAsDefinition(varbitId, (byte) -101);
						int varpId = varbit.primaryValue * -2125842197;
						int lowBit = varbit.secondaryValue * -96319771;
						int highBit = varbit.tertiaryValue * 1068024283;
						int mask = VarTable.masks[highBit - lowBit];
						if (value < 0 || value > mask) {
							value = 0;
						}
						int shiftedMask = mask << lowBit;
						// Only the bits inside the field change. For mask 7 and lowBit 4,
						// shiftedMask is 0x70, so a value of 5 clears bits 4 to 6 of the varp and
						// sets them to 0x50. Every other bit keeps its old value.
						Varps.clientValues[varpId] = Varps.clientValues[varpId] & ~shiftedMask | value << lowBit & shiftedMask;
						continue;
					}
					if (opcode == 31) {
						intPointer -= 2;
						if (Collision.intStack[intPointer] <= Collision.intStack[1 + intPointer]) {
							pc += operands[pc];
						}
						continue;
					}
					if (32 == opcode) {
						intPointer -= 2;
						if (Collision.intStack[intPointer] >= Collision.intStack[intPointer + 1]) {
							pc += operands[pc];
						}
						continue;
					}
					if (opcode == 33) {
						// Opcodes 33 to 36 move values between the stacks and the current frame's
						// locals, using the operand as the local index. The int and string locals
						// have separate index spaces.
						Collision.intStack[intPointer++] = Collision.intLocals[operands[pc]];
						continue;
					}
					if (34 == opcode) {
						Collision.intLocals[operands[pc]] = Collision.intStack[--intPointer];
						continue;
					}
					if (opcode == 35) {
						Collision.stringStack[stringPointer++] = IntMath.names[operands[pc]];
						continue;
					}
					if (opcode == 36) {
						IntMath.names[operands[pc]] = Collision.stringStack[--stringPointer];
						continue;
					}
					if (37 == opcode) {
						// Opcode 37 replaces the top count strings with one string joined in push
						// order, deepest first. Null entries become "null", and a count of 0
						// pushes "". For ["a", null, "bc"] with count 3, the result is "anullbc".
						// The first loop sizes the builder, counting 4 characters for each null.
						int count = operands[pc];
						stringPointer -= count;
						String[] stringStack = Collision.stringStack;
						String joined;
						if (0 == count) {
							joined = "";
						} else if (1 == count) {
							String part = stringStack[stringPointer];
							if (null == part) {
								joined = "null";
							} else {
								joined = part.toString();
							}
						} else {
							int end = stringPointer + count;
							int totalLength = 0;
							for (int i = stringPointer; i < end; i++) {
								CharSequence sequence = stringStack[i];
								if (null == sequence) {
									totalLength += 4;
								} else {
									totalLength += sequence.length();
								}
							}
							StringBuilder builder = new StringBuilder(totalLength);
							for (int i = stringPointer; i < end; i++) {
								String part = stringStack[i];
								if (null == part) {
									builder.append("null");
								} else {
									builder.append((CharSequence) part);
								}
							}
							joined = builder.toString();
						}
						Collision.stringStack[stringPointer++] = joined;
						continue;
					}
					if (38 == opcode) {
						// Opcodes 38 and 39 discard the top int or top string by moving the
						// pointer only, without clearing the slot.
						intPointer--;
						continue;
					}
					if (opcode == 39) {
						stringPointer--;
						continue;
					}
					if (opcode == 40) {
						// A call takes the callee's arguments from the top of the caller's stacks:
						// baseZ ints and planeCount strings, kept in push order. With baseZ 2 and
						// [..., 7, 8] on the int stack, calleeInts becomes [7, 8, 0, ...] and both
						// values are popped.
						SequenceDefinition callee = ConfigLoader.loadDefinition(operands[pc], 201343677);
						int[] calleeInts = new int[callee.originX * -1926712411];
						String[] calleeStrings = new String[callee.originY * 171985369];
						for (int i = 0; i < callee.baseZ * -1176384845; i++) {
							calleeInts[i] = Collision.intStack[intPointer - callee.baseZ * -1176384845 + i];
						}
						for (int i = 0; i < callee.planeCount * -1204618639; i++) {
							calleeStrings[i] = Collision.stringStack[i + (stringPointer - callee.planeCount * -1204618639)];
						}
						intPointer -= callee.baseZ * -1176384845;
						stringPointer -= callee.planeCount * -1204618639;
						// The frame holds everything that opcode 21 needs to resume the caller:
						// the script, the pc of this call instruction, and the caller's two local
						// arrays.
						ConnectionHub frame = new ConnectionHub();
						frame.connection = script;
						frame.checksum = pc * -154706627;
						frame.childIds = Collision.intLocals;
						frame.names = IntMath.names;
						// The depth is incremented first and the frame is stored at the new depth
						// minus one, so frames[0] always holds the outermost caller. The error
						// report walks frames in the same layout.
						Collision.frames[(Collision.frameDepth += 1634556491) * 569712483 - 1] = frame;
						script = callee;
						opcodes = script.opcodes;
						operands = script.operands;
						// The callee starts at pc -1 for the same reason as the top-level script:
						// the loop's increment makes index 0 its first instruction.
						pc = -1;
						Collision.intLocals = calleeInts;
						IntMath.names = calleeStrings;
						continue;
					}
					if (opcode == 42) {
						// Opcodes 42, 43, 47 and 48 read and write client-wide globals by operand
						// index. These survive across script runs, unlike locals.
						Collision.intStack[intPointer++] = client.intGlobals[operands[pc]];
						continue;
					}
					if (opcode == 43) {
						client.intGlobals[operands[pc]] = Collision.intStack[--intPointer];
						continue;
					}
					if (opcode == 44) {
						// The operand packs two values. The high 16 bits are the array id and the
						// low 16 bits the element type, so operand 0x00020069 means array 2 with
						// type 105.
						int arrayId = operands[pc] >> 16;
						int arrayType = operands[pc] & 0xffff;
						int length = Collision.intStack[--intPointer];
						// Lengths outside 0..5000 throw. Elements are reset to 0 for type 105 and
						// to -1 for any other type, and only the first length slots of the backing
						// array are written.
						if (length >= 0 && length <= 5000) {
							Collision.arrayLengths[arrayId] = length;
							int initial = -1;
							if (105 == arrayType) {
								initial = 0;
							}
							for (int i = 0; i < length; i++) {
								Collision.arrays[arrayId][i] = initial;
							}
							continue;
						}
						throw new RuntimeException();
					}
					if (45 == opcode) {
						int arrayId = operands[pc];
						// Reads and writes are checked against the length recorded by opcode 44,
						// not against the size of the backing array. An index at or past that
						// length throws even when the backing array is larger.
						int index = Collision.intStack[--intPointer];
						if (index >= 0 && index < Collision.arrayLengths[arrayId]) {
							Collision.intStack[intPointer++] = Collision.arrays[arrayId][index];
							continue;
						}
						throw new RuntimeException();
					}
					if (46 == opcode) {
						int arrayId = operands[pc];
						intPointer -= 2;
						int index = Collision.intStack[intPointer];
						if (index >= 0 && index < Collision.arrayLengths[arrayId]) {
							Collision.arrays[arrayId][index] = Collision.intStack[intPointer + 1];
							continue;
						}
						throw new RuntimeException();
					}
					if (47 == opcode) {
						// A null string global is pushed as the text "null", not as a null
						// reference.
						String value = client.stringGlobals[operands[pc]];
						if (value == null) {
							value = "null";
						}
						Collision.stringStack[stringPointer++] = value;
						continue;
					}
					if (48 == opcode) {
						client.stringGlobals[operands[pc]] = Collision.stringStack[--stringPointer];
						continue;
					}
				}
				// an operand of 1 selects the secondary active widget
				boolean useSecondary = operands[pc] == 1;
				// Opcodes 100 to 999 create, delete and select widgets. Creation and selection set
				// either the primary widget, Collision.localWidget, or the secondary one,
				// KeyOrderComparator.sharedState.
				if (opcode < 1000) {
					if (100 == opcode) {
						// Opcode 100 pops the parent widget id, the child type and the child
						// index, in push order. A type of 0 is rejected with an exception.
						intPointer -= 3;
						int parentWidgetId = Collision.intStack[intPointer];
						int type = Collision.intStack[1 + intPointer];
						int childIndex = Collision.intStack[intPointer + 2];
						if (0 == type) {
							throw new RuntimeException();
						}
						ObjectDefinition2 parent = ConnectionHub.getWidget(parentWidgetId, (byte) -36);
						// The children array is created or grown to exactly childIndex + 1
						// entries, and existing children are copied into the new array. Children 0
						// and 1 with a request for index 2 give a three-slot array.
						if (null == parent.children) {
							parent.children = new ObjectDefinition2[childIndex + 1];
						}
						if (parent.children.length <= childIndex) {
							ObjectDefinition2[] grown = new ObjectDefinition2[childIndex + 1];
							for (int i = 0; i < parent.children.length; i++) {
								grown[i] = parent.children[i];
							}
							parent.children = grown;
						}
						// Children must be created in order: index n fails unless slot n - 1 is
						// filled, and the message of the exception is the missing index.
						if (childIndex > 0 && null == parent.children[childIndex - 1]) {
							throw new RuntimeException("" + (childIndex - 1));
						}
						ObjectDefinition2 child = new ObjectDefinition2();
						// A created child gets its parent's id in both definitionId and colorB,
						// and its own index in seed. Later opcodes rely on this: 101 finds the
						// parent through definitionId, 1702 pushes seed, and 1505 pushes colorB.
						child.type = type * 1491066693;
						child.colorB = (child.definitionId = parent.definitionId * 1) * -1713429101;
						child.seed = childIndex * -1182545387;
						child.isModernFormat = true;
						parent.children[childIndex] = child;
						if (useSecondary) {
							KeyOrderComparator.sharedState = child;
						} else {
							Collision.localWidget = child;
						}
						ModelArchive.markUpdated(parent, -1309191093);
						continue;
					}
					if (101 == opcode) {
						ObjectDefinition2 widget = useSecondary ? KeyOrderComparator.sharedState : Collision.localWidget;
						// widget.definitionId is the parent's id, so this looks up the parent and clears the
						// slot the widget occupies.
						ObjectDefinition2 parent = ConnectionHub.getWidget(widget.definitionId * 1582464481, (byte) -108);
						// Only the parent's slot is cleared. The hole it leaves means that a later
						// opcode 100 for the next index fails the in-order check.
						parent.children[widget.seed * -1395083971] = null;
						ModelArchive.markUpdated(parent, -1205935349);
						continue;
					}
					if (102 == opcode) {
						// Opcode 102 drops every dynamic child of the widget whose id is popped,
						// by discarding the whole array.
						ObjectDefinition2 widget = ConnectionHub.getWidget(Collision.intStack[--intPointer], (byte) 63);
						widget.children = null;
						ModelArchive.markUpdated(widget, -1480040996);
						continue;
					}
					if (200 == opcode) {
						// Opcode 200 pops a parent id and a child index. It pushes 1 and selects
						// the child only when the child exists and the index is not -1; otherwise
						// it pushes 0 and leaves the selected widgets as they were.
						intPointer -= 2;
						int parentWidgetId = Collision.intStack[intPointer];
						int childIndex = Collision.intStack[intPointer + 1];
						ObjectDefinition2 widget = ConnectionHub.getChildWidget(parentWidgetId, childIndex, (short) -4098);
						if (null != widget && childIndex != -1) {
							Collision.intStack[intPointer++] = 1;
							if (useSecondary) {
								KeyOrderComparator.sharedState = widget;
								continue;
							}
							Collision.localWidget = widget;
							continue;
						}
						Collision.intStack[intPointer++] = 0;
						continue;
					}
					if (201 == opcode) {
						// Opcode 201 works like 200 but looks up a widget by its full id alone.
						ObjectDefinition2 widget = ConnectionHub.getWidget(Collision.intStack[--intPointer], (byte) -95);
						if (widget != null) {
							Collision.intStack[intPointer++] = 1;
							if (useSecondary) {
								KeyOrderComparator.sharedState = widget;
								continue;
							}
							Collision.localWidget = widget;
							continue;
						}
						Collision.intStack[intPointer++] = 0;
						continue;
					}
				} else if (opcode >= 1000 && opcode < 1100 || opcode >= 2000 && opcode < 2100) {
					int widgetId = -1;
					ObjectDefinition2 widget;
					if (opcode >= 2000) {
						opcode -= 1000;
						widgetId = Collision.intStack[--intPointer];
						widget = ConnectionHub.getWidget(widgetId, (byte) 61);
					} else {
						widget = useSecondary ? KeyOrderComparator.sharedState : Collision.localWidget;
					}
					if (1000 == opcode) {
						// Opcode 1000 pops four values, in push order, into offsetX, offsetY,
						// widthMode and heightMode. It then marks the widget updated and lays it
						// out again.
						intPointer -= 4;
						widget.offsetX = Collision.intStack[intPointer] * 1530429651;
						widget.offsetY = Collision.intStack[1 + intPointer] * -1351876651;
						widget.widthMode = Collision.intStack[2 + intPointer] * -538410635;
						widget.heightMode = Collision.intStack[intPointer + 3] * -1242302435;
						ModelArchive.markUpdated(widget, -938190060);
						ConfigIndex.layoutWidget(widget, -26170567);
						// The extra refresh happens only for the id-based form on a widget with
						// formatVersion 0. The upper 16 bits of the widget id index
						// definitionsByArchive, so the refresh covers the widgets stored with it.
						if (-1 != widgetId && widget.formatVersion * -1878336627 == 0) {
							BufferPool.refreshEntities(ObjectDefinition2.definitionsByArchive[widgetId >> 16], widget, false, 864116717);
						}
						continue;
					}
					if (opcode == 1001) {
						intPointer -= 4;
						// Opcode 1001 does the same as 1000 for sizeZ, sizeX, xMode and yMode,
						// including the layout and refresh steps.
						widget.sizeZ = Collision.intStack[intPointer] * 194957871;
						widget.sizeX = Collision.intStack[1 + intPointer] * -985908379;
						widget.xMode = Collision.intStack[2 + intPointer] * -2101465699;
						widget.yMode = Collision.intStack[intPointer + 3] * 763777549;
						ModelArchive.markUpdated(widget, -669696805);
						ConfigIndex.layoutWidget(widget, 262497387);
						if (widgetId != -1 && widget.formatVersion * -1878336627 == 0) {
							BufferPool.refreshEntities(ObjectDefinition2.definitionsByArchive[widgetId >> 16], widget, false, 1642974972);
						}
						continue;
					}
					if (1003 == opcode) {
						boolean hidden = Collision.intStack[--intPointer] == 1;
						// The widget is marked updated only when its hidden state actually changes.
						if (hidden != widget.hidden) {
							widget.hidden = hidden;
							ModelArchive.markUpdated(widget, -489062954);
						}
						continue;
					}
					if (opcode == 1005) {
						// Opcode 1005 changes isStatic without marking the widget updated, unlike
						// its neighbours.
						widget.isStatic = Collision.intStack[--intPointer] == 1;
						continue;
					}
				} else if (opcode >= 1100 && opcode < 1200 || opcode >= 2100 && opcode < 2200) {
					int widgetId = -1;
					ObjectDefinition2 widget;
					if (opcode >= 2000) {
						opcode -= 1000;
						widgetId = Collision.intStack[--intPointer];
						widget = ConnectionHub.getWidget(widgetId, (byte) -117);
					} else {
						widget = useSecondary ? KeyOrderComparator.sharedState : Collision.localWidget;
					}
					if (1100 == opcode) {
						// Opcode 1100 pops scrollX and then scrollY, and clamps each to the range
						// 0..(content size - visible size). The upper clamp is applied first, so
						// content smaller than the widget ends at 0. With scrollWidth 300 and
						// width 100, a request of 250 becomes 200 and a request of -5 becomes 0.
						intPointer -= 2;
						widget.scrollX = Collision.intStack[intPointer] * 1667903151;
						if (widget.scrollX * 706996303 > widget.scrollWidth * -538927815 - widget.width * 2096072399) {
							widget.scrollX = widget.scrollWidth * -1956268041 - widget.width * 1353472385;
						}
						if (widget.scrollX * 706996303 < 0) {
							widget.scrollX = 0;
						}
						widget.scrollY = Collision.intStack[1 + intPointer] * 1811636961;
						if (widget.scrollY * -650026719 > widget.scrollHeight * -124837617 - widget.height * 539675235) {
							widget.scrollY = widget.scrollHeight * -282538961 - widget.height * 1999030019;
						}
						if (widget.scrollY * -650026719 < 0) {
							widget.scrollY = 0;
						}
						ModelArchive.markUpdated(widget, -603565841);
						continue;
					}
					if (1101 == opcode) {
						// From 1101 to 1119, each opcode pops its values into widget fields and
						// marks the widget updated; 1109 pops six values and 1114 pops three. For
						// the boolean fields, only a popped 1 means true.
						widget.interactType = Collision.intStack[--intPointer] * -963482301;
						ModelArchive.markUpdated(widget, -715625299);
						continue;
					}
					if (1102 == opcode) {
						widget.flagged = Collision.intStack[--intPointer] == 1;
						ModelArchive.markUpdated(widget, -148409549);
						continue;
					}
					if (1103 == opcode) {
						widget.textureA = Collision.intStack[--intPointer] * 763876863;
						ModelArchive.markUpdated(widget, -872606846);
						continue;
					}
					if (1104 == opcode) {
						widget.sharpness = Collision.intStack[--intPointer] * -400767859;
						ModelArchive.markUpdated(widget, -1762924246);
						continue;
					}
					if (opcode == 1105) {
						widget.modelPrimary = Collision.intStack[--intPointer] * 2103477855;
						ModelArchive.markUpdated(widget, -429679691);
						continue;
					}
					if (1106 == opcode) {
						widget.vertexCount = Collision.intStack[--intPointer] * -1549731937;
						ModelArchive.markUpdated(widget, 57357956);
						continue;
					}
					if (opcode == 1107) {
						widget.wallFlag = Collision.intStack[--intPointer] == 1;
						ModelArchive.markUpdated(widget, -1396896605);
						continue;
					}
					if (1108 == opcode) {
						// Opcode 1108 stores the popped value as the model id and sets modelType
						// to a fixed value, so the model kind always matches this opcode.
						widget.modelType = -559540111;
						widget.modelId = Collision.intStack[--intPointer] * 999821601;
						ModelArchive.markUpdated(widget, -1592677473);
						continue;
					}
					if (opcode == 1109) {
						intPointer -= 6;
						widget.textureC = Collision.intStack[intPointer] * 1241506715;
						widget.textureD = Collision.intStack[1 + intPointer] * 1709008139;
						widget.rotationX = Collision.intStack[intPointer + 2] * 193807915;
						widget.rotationY = Collision.intStack[3 + intPointer] * 1932084251;
						widget.rotationZ = Collision.intStack[4 + intPointer] * 173124353;
						widget.zoom = Collision.intStack[5 + intPointer] * 866853767;
						ModelArchive.markUpdated(widget, -1687228807);
						continue;
					}
					if (opcode == 1110) {
						// A new model reference resets frame and frameCycle to 0, so that model's
						// animation starts from its first frame. Setting the same reference again
						// keeps the current animation running and sends no update.
						int modelRef = Collision.intStack[--intPointer];
						if (widget.colorWeight * -335970573 != modelRef) {
							widget.colorWeight = modelRef * 1616693819;
							widget.frame = 0;
							widget.frameCycle = 0;
							ModelArchive.markUpdated(widget, -1923241342);
						}
						continue;
					}
					if (opcode == 1111) {
						widget.textureFlag = Collision.intStack[--intPointer] == 1;
						ModelArchive.markUpdated(widget, -504921459);
						continue;
					}
					if (opcode == 1112) {
						// Opcode 1112 pops the text every time, but updates the widget and marks
						// it only when the text differs.
						String text = Collision.stringStack[--stringPointer];
						if (!text.equals(widget.interactionText)) {
							widget.interactionText = text;
							ModelArchive.markUpdated(widget, -2009765666);
						}
						continue;
					}
					if (1113 == opcode) {
						widget.recolorIndex = Collision.intStack[--intPointer] * 2115269075;
						ModelArchive.markUpdated(widget, -660928634);
						continue;
					}
					if (opcode == 1114) {
						intPointer -= 3;
						widget.widthBase = Collision.intStack[intPointer] * -297867465;
						widget.contrast = Collision.intStack[1 + intPointer] * 2090058093;
						widget.mapSizeA = Collision.intStack[2 + intPointer] * 373228367;
						ModelArchive.markUpdated(widget, -376921787);
						continue;
					}
					if (opcode == 1115) {
						widget.hasAnimation = Collision.intStack[--intPointer] == 1;
						ModelArchive.markUpdated(widget, -1088431880);
						continue;
					}
					if (1116 == opcode) {
						widget.glowFactor = Collision.intStack[--intPointer] * 417047835;
						ModelArchive.markUpdated(widget, -722749955);
						continue;
					}
					if (opcode == 1117) {
						widget.soundValue = Collision.intStack[--intPointer] * 688847885;
						ModelArchive.markUpdated(widget, -1428834137);
						continue;
					}
					if (1118 == opcode) {
						widget.lightingFlag = Collision.intStack[--intPointer] == 1;
						ModelArchive.markUpdated(widget, -634899232);
						continue;
					}
					if (1119 == opcode) {
						widget.shadowFlag = Collision.intStack[--intPointer] == 1;
						ModelArchive.markUpdated(widget, -2133965754);
						continue;
					}
					if (opcode == 1120) {
						intPointer -= 2;
						// Opcode 1120 sets the content extents without re-clamping scrollX or
						// scrollY; only opcode 1100 applies the clamp.
						widget.scrollWidth = Collision.intStack[intPointer] * -777567991;
						widget.scrollHeight = Collision.intStack[1 + intPointer] * 1416080879;
						ModelArchive.markUpdated(widget, -614713742);
						if (-1 != widgetId && 0 == widget.formatVersion * -1878336627) {
							BufferPool.refreshEntities(ObjectDefinition2.definitionsByArchive[widgetId >> 16], widget, false, -1228189277);
						}
						continue;
					}
					if (opcode == 1121) {
						// Opcode 1121 passes the widget's parent id and child index to
						// ConnectionHub.sendAction, and records the widget as client.actionWidget.
						ConnectionHub.sendAction(widget.definitionId * 1582464481, widget.seed * -1395083971, (short) 4032);
						client.actionWidget = widget;
						ModelArchive.markUpdated(widget, -2045126504);
						continue;
					}
				} else if (opcode >= 1200 && opcode < 1300 || opcode >= 2200 && opcode < 2300) {
					ObjectDefinition2 widget;
					if (opcode >= 2000) {
						opcode -= 1000;
						widget = ConnectionHub.getWidget(Collision.intStack[--intPointer], (byte) 60);
					} else {
						widget = useSecondary ? KeyOrderComparator.sharedState : Collision.localWidget;
					}
					// In this group the widget is marked updated before the opcode is examined, so
					// each 1200 or 2200-series opcode marks it, even one that no branch below
					// handles.
					ModelArchive.markUpdated(widget, -661493471);
					// Opcodes 1200, 1205 and 1212 show an item: they pop the item id and the
					// amount, then copy the rotation, offset and zoom values from the item
					// definition onto the widget.
					if (1200 == opcode || 1205 == opcode || 1212 == opcode) {
						intPointer -= 2;
						int objectId = Collision.intStack[intPointer];
						int amount = Collision.intStack[1 + intPointer];
						widget.targetId = objectId * 801052415;
						widget.targetIndex = amount * -117852123;
						ItemDefinition definition = CacheRegistry.loadObjectDefinition(objectId, -1058708427);
						widget.rotationX = definition.rotationX * -2103748037;
						widget.rotationY = definition.rotationY * -2128308079;
						widget.rotationZ = definition.rotationZ * -1263339933;
						widget.textureC = definition.offsetX * 615584475;
						widget.textureD = definition.offsetY * -798173031;
						widget.zoom = definition.zoom * 690567109;
						// The quantity mode comes from the opcode: 1205 always uses 0, and 1212 or
						// a stackable item uses one fixed mode. Otherwise the other fixed mode is
						// used.
						if (1205 == opcode) {
							widget.quantityMode = 0;
						} else if (opcode == 1212 | definition.stackable * 833352093 == 1) {
							widget.quantityMode = 1465661813;
						} else {
							widget.quantityMode = -1363643670;
						}
						// zoom is rescaled by divisorA when that is positive, otherwise by xValue
						// when that is positive, and otherwise it is kept as loaded.
						if (widget.lightingB * -726159965 > 0) {
							widget.zoom = widget.zoom * -1549383968 / (widget.lightingB * -726159965) * 866853767;
							continue;
						}
						if (widget.sizeZ * -769280817 > 0) {
							widget.zoom = widget.zoom * -1549383968 / (widget.sizeZ * -769280817) * 866853767;
						}
						continue;
					}
					if (1201 == opcode) {
						// Opcode 1201 shows a model by popped id. Opcode 1202 pops nothing and
						// uses the local player's appearance hash instead; each sets its own fixed
						// modelType.
						widget.modelType = -1119080222;
						widget.modelId = Collision.intStack[--intPointer] * 999821601;
						continue;
					}
					if (opcode == 1202) {
						widget.modelType = -1678620333;
						widget.modelId = Player.localPlayer.appearance.getAppearanceHash(899129507) * 999821601;
						continue;
					}
				} else if (opcode >= 1300 && opcode < 1400 || opcode >= 2300 && opcode < 2400) {
					ObjectDefinition2 widget;
					if (opcode >= 2000) {
						opcode -= 1000;
						widget = ConnectionHub.getWidget(Collision.intStack[--intPointer], (byte) -93);
					} else {
						widget = useSecondary ? KeyOrderComparator.sharedState : Collision.localWidget;
					}
					if (1300 == opcode) {
						// The script gives a 1-based action slot, which is converted to 0-based
						// here, so slots 1 to 10 are valid. Pushing "Open" with slot 1 stores it
						// in slot 0.
						int actionIndex = Collision.intStack[--intPointer] - 1;
						if (actionIndex >= 0 && actionIndex <= 9) {
							widget.setActionCount(actionIndex, Collision.stringStack[--stringPointer], 1104054789);
							continue;
						}
						// For an invalid slot the text is still popped and thrown away, so the
						// string stack stays balanced with what the script pushed.
						stringPointer--;
						continue;
					}
					if (opcode == 1301) {
						intPointer -= 2;
						// Opcode 1301 pops a parent id and child index and stores whatever
						// getChildWidget returns, which may be null, since opcode 200 checks the
						// same call for null.
						widget.linkedWidget = ConnectionHub.getChildWidget(Collision.intStack[intPointer], Collision.intStack[1 + intPointer], (short) -13659);
						continue;
					}
					if (1302 == opcode) {
						widget.isDecorative = Collision.intStack[--intPointer] == 1;
						continue;
					}
					if (opcode == 1303) {
						widget.ambientColor = Collision.intStack[--intPointer] * -906918979;
						continue;
					}
					if (opcode == 1304) {
						widget.tintB = Collision.intStack[--intPointer] * -2045675427;
						continue;
					}
					if (1305 == opcode) {
						widget.soundName = Collision.stringStack[--stringPointer];
						continue;
					}
					if (opcode == 1306) {
						widget.examineText = Collision.stringStack[--stringPointer];
						continue;
					}
					if (opcode == 1307) {
						// Opcode 1307 drops the widget's extra strings; opcodes 1801 and 2801 then
						// read "" for every index.
						widget.extraStrings = null;
						continue;
					}
				} else {
					// Listener opcodes pop a signature string that describes the values pushed
					// before it. If the signature ends in 'Y', a trigger count and that many
					// trigger ints were pushed last; they are read back into an array in their
					// original order, and the 'Y' is stripped.
					if (opcode >= 1400 && opcode < 1500 || opcode >= 2400 && opcode < 2500) {
						ObjectDefinition2 widget;
						if (opcode >= 2000) {
							opcode -= 1000;
							widget = ConnectionHub.getWidget(Collision.intStack[--intPointer], (byte) 58);
						} else {
							widget = useSecondary ? KeyOrderComparator.sharedState : Collision.localWidget;
						}
						// The signature must not be null. An empty signature gives a listener
						// holding only the script id.
						String signature = Collision.stringStack[--stringPointer];
						int[] triggers = null;
						// For "iY" with triggers [10, 11], the script pushes 55, 3, 10, 11, 2 on
						// the int stack and "iY" on the string stack. This gives triggers [10,
						// 11], and 3 becomes the single argument.
						if (signature.length() > 0 && signature.charAt(signature.length() - 1) == 'Y') {
							int triggerCount = Collision.intStack[--intPointer];
							if (triggerCount > 0) {
								triggers = new int[triggerCount];
								while (triggerCount-- > 0) {
									triggers[triggerCount] = Collision.intStack[--intPointer];
								}
							}
							signature = signature.substring(0, signature.length() - 1);
						}
						// Arguments are popped from last to first, so listener[1..n] ends in push
						// order. Each 's' in the signature takes a string and any other character
						// takes an int.
						Object[] listener = new Object[signature.length() + 1];
						for (int i = listener.length - 1; i >= 1; i--) {
							if (signature.charAt(i - 1) == 's') {
								listener[i] = Collision.stringStack[--stringPointer];
							} else {
								listener[i] = new Integer(Collision.intStack[--intPointer]);
							}
						}
						// The script id is pushed before all arguments. An id of -1 turns the
						// whole listener into null, which clears that event on the widget.
						int scriptId = Collision.intStack[--intPointer];
						if (scriptId != -1) {
							listener[0] = new Integer(scriptId);
						} else {
							listener = null;
						}
						// The opcode chooses the widget field that receives the listener. Only
						// 1407, 1414 and 1415 also keep the trigger array; the other opcodes drop
						// it.
						if (opcode == 1400) {
							widget.onLoad = listener;
						}
						if (opcode == 1401) {
							widget.onEnter = listener;
						}
						if (1402 == opcode) {
							widget.onPress = listener;
						}
						if (opcode == 1403) {
							widget.onExit = listener;
						}
						if (opcode == 1404) {
							widget.onHover = listener;
						}
						if (opcode == 1405) {
							widget.onHoverTick = listener;
						}
						if (opcode == 1406) {
							widget.onHoverEnd = listener;
						}
						if (1407 == opcode) {
							widget.paramsH = listener;
							widget.paramsHIndex = triggers;
						}
						if (opcode == 1408) {
							widget.opListener = listener;
						}
						if (opcode == 1409) {
							widget.listener = listener;
						}
						if (1410 == opcode) {
							widget.onClickScript = listener;
						}
						if (opcode == 1411) {
							widget.configValues = listener;
						}
						if (opcode == 1412) {
							widget.onVarpChange = listener;
						}
						if (1414 == opcode) {
							widget.paramsM = listener;
							widget.paramsMIndex = triggers;
						}
						if (1415 == opcode) {
							widget.paramsN = listener;
							widget.paramsNIndex = triggers;
						}
						if (1416 == opcode) {
							widget.tileData = listener;
						}
						if (1417 == opcode) {
							widget.overlay = listener;
						}
						if (opcode == 1418) {
							widget.payload = listener;
						}
						if (1419 == opcode) {
							widget.paramsR = listener;
						}
						if (1420 == opcode) {
							widget.paramsS = listener;
						}
						if (opcode == 1421) {
							widget.onStatA = listener;
						}
						if (opcode == 1422) {
							widget.onStatB = listener;
						}
						if (1423 == opcode) {
							widget.onStatC = listener;
						}
						if (1424 == opcode) {
							widget.onStatD = listener;
						}
						if (1425 == opcode) {
							widget.onStatE = listener;
						}
						if (1426 == opcode) {
							widget.onStatF = listener;
						}
						if (opcode == 1427) {
							widget.paramsZ = listener;
						}
						// This flag is set for each listener opcode in the range, including
						// numbers that matched no field above.
						widget.hasObjectArrays = true;
						continue;
					}
					// Opcodes 1500 to 1899 only read the selected widget and have no id-based form
					// here; the 2500 to 2899 ranges below read a widget by popped id.
					if (opcode < 1600) {
						ObjectDefinition2 widget = useSecondary ? KeyOrderComparator.sharedState : Collision.localWidget;
						if (1500 == opcode) {
							// Opcodes 1500 to 1505 push position, size, the hidden flag as 0 or 1,
							// and colorB, which opcode 100 fills with the parent's id.
							Collision.intStack[intPointer++] = widget.positionX * -18591297;
							continue;
						}
						if (opcode == 1501) {
							Collision.intStack[intPointer++] = widget.positionY * -591061715;
							continue;
						}
						if (opcode == 1502) {
							Collision.intStack[intPointer++] = widget.width * 2096072399;
							continue;
						}
						if (1503 == opcode) {
							Collision.intStack[intPointer++] = widget.height * 539675235;
							continue;
						}
						if (1504 == opcode) {
							Collision.intStack[intPointer++] = widget.hidden ? 1 : 0;
							continue;
						}
						if (1505 == opcode) {
							Collision.intStack[intPointer++] = widget.colorB * -1588791493;
							continue;
						}
					} else if (opcode < 1700) {
						ObjectDefinition2 widget = useSecondary ? KeyOrderComparator.sharedState : Collision.localWidget;
						if (1600 == opcode) {
							// Opcodes 1600 to 1609 push scroll offsets, interaction text, content
							// extents, zoom, rotations and textureA. Note that 1607 pushes
							// rotationZ and 1608 rotationY.
							Collision.intStack[intPointer++] = widget.scrollX * 706996303;
							continue;
						}
						if (opcode == 1601) {
							Collision.intStack[intPointer++] = widget.scrollY * -650026719;
							continue;
						}
						if (opcode == 1602) {
							Collision.stringStack[stringPointer++] = widget.interactionText;
							continue;
						}
						if (1603 == opcode) {
							Collision.intStack[intPointer++] = widget.scrollWidth * -538927815;
							continue;
						}
						if (opcode == 1604) {
							Collision.intStack[intPointer++] = widget.scrollHeight * -124837617;
							continue;
						}
						if (opcode == 1605) {
							Collision.intStack[intPointer++] = widget.zoom * -1256377801;
							continue;
						}
						if (opcode == 1606) {
							Collision.intStack[intPointer++] = widget.rotationX * -1788131197;
							continue;
						}
						if (opcode == 1607) {
							Collision.intStack[intPointer++] = widget.rotationZ * -1964550911;
							continue;
						}
						if (1608 == opcode) {
							Collision.intStack[intPointer++] = widget.rotationY * 1096480275;
							continue;
						}
						if (1609 == opcode) {
							Collision.intStack[intPointer++] = widget.textureA * -745264641;
							continue;
						}
					} else if (opcode < 1800) {
						ObjectDefinition2 widget = useSecondary ? KeyOrderComparator.sharedState : Collision.localWidget;
						if (opcode == 1700) {
							// Opcode 1700 pushes the item shown by opcodes 1200, 1205 and 1212.
							Collision.intStack[intPointer++] = widget.targetId * -181409537;
							continue;
						}
						if (1701 == opcode) {
							// The amount is pushed only when an item is set; with targetId -1 the
							// script sees 0 whatever is stored.
							if (widget.targetId * -181409537 != -1) {
								Collision.intStack[intPointer++] = widget.targetIndex * 1867752365;
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
						if (1702 == opcode) {
							Collision.intStack[intPointer++] = widget.seed * -1395083971;
							continue;
						}
					} else if (opcode < 1900) {
						ObjectDefinition2 widget = useSecondary ? KeyOrderComparator.sharedState : Collision.localWidget;
						if (1800 == opcode) {
							// Only bits 11 to 16 of the cached count are pushed: shift right by
							// 11, then keep 6 bits. A value of 0x5800 gives 11.
							Collision.intStack[intPointer++] = SampleRenderer.lookupCachedCount(widget, (byte) 101) >> 11 & 0x3f;
							continue;
						}
						if (opcode == 1801) {
							// The script index is 1-based. A missing array, an index past the end
							// or a null entry all push "" instead of failing.
							int index = Collision.intStack[--intPointer];
							index--;
							if (null != widget.extraStrings && index < widget.extraStrings.length && null != widget.extraStrings[index]) {
								Collision.stringStack[stringPointer++] = widget.extraStrings[index];
								continue;
							}
							Collision.stringStack[stringPointer++] = "";
							continue;
						}
						if (opcode == 1802) {
							if (widget.soundName == null) {
								Collision.stringStack[stringPointer++] = "";
								continue;
							}
							Collision.stringStack[stringPointer++] = widget.soundName;
							continue;
						}
					} else if (opcode >= 1900 && opcode < 2000 || opcode >= 2900 && opcode < 3000) {
						ObjectDefinition2 widget;
						if (opcode >= 2000) {
							opcode -= 1000;
							widget = ConnectionHub.getWidget(Collision.intStack[--intPointer], (byte) 50);
						} else {
							widget = useSecondary ? KeyOrderComparator.sharedState : Collision.localWidget;
						}
						// Opcode 1927 queues the widget's paramsZ listener as a new script event,
						// to run later as a separate execute.
						if (opcode == 1927) {
							// The sourceId check bounds how deeply queued events can chain. The
							// queued event's anchorId is derived from the current sourceId, and
							// execute copies it back into sourceId when that event runs.
							if (Collision.sourceId * 693214753 >= 10) {
								throw new RuntimeException();
							}
							// A widget without this listener ends the whole run here, including
							// any callers, and nothing is reported.
							if (null == widget.paramsZ) {
								return;
							}
							MapArchive queued = new MapArchive();
							queued.target = widget;
							queued.slots = widget.paramsZ;
							queued.anchorId = Collision.sourceId * 1908203839 - 413215905;
							client.scriptEventQueue.addLast(queued);
							continue;
						}
					} else if (opcode < 2600) {
						// Opcodes 2500 to 2505 are the id-based forms of 1500 to 1505: each pops a
						// widget id first.
						ObjectDefinition2 widget = ConnectionHub.getWidget(Collision.intStack[--intPointer], (byte) -120);
						if (opcode == 2500) {
							Collision.intStack[intPointer++] = widget.positionX * -18591297;
							continue;
						}
						if (2501 == opcode) {
							Collision.intStack[intPointer++] = widget.positionY * -591061715;
							continue;
						}
						if (opcode == 2502) {
							Collision.intStack[intPointer++] = widget.width * 2096072399;
							continue;
						}
						if (2503 == opcode) {
							Collision.intStack[intPointer++] = widget.height * 539675235;
							continue;
						}
						if (2504 == opcode) {
							Collision.intStack[intPointer++] = widget.hidden ? 1 : 0;
							continue;
						}
						if (opcode == 2505) {
							Collision.intStack[intPointer++] = widget.colorB * -1588791493;
							continue;
						}
					} else if (opcode < 2700) {
						ObjectDefinition2 widget = ConnectionHub.getWidget(Collision.intStack[--intPointer], (byte) -93);
						if (2600 == opcode) {
							Collision.intStack[intPointer++] = widget.scrollX * 706996303;
							continue;
						}
						if (opcode == 2601) {
							Collision.intStack[intPointer++] = widget.scrollY * -650026719;
							continue;
						}
						if (2602 == opcode) {
							Collision.stringStack[stringPointer++] = widget.interactionText;
							continue;
						}
						if (opcode == 2603) {
							Collision.intStack[intPointer++] = widget.scrollWidth * -538927815;
							continue;
						}
						if (2604 == opcode) {
							Collision.intStack[intPointer++] = widget.scrollHeight * -124837617;
							continue;
						}
						if (2605 == opcode) {
							Collision.intStack[intPointer++] = widget.zoom * -1256377801;
							continue;
						}
						if (2606 == opcode) {
							Collision.intStack[intPointer++] = widget.rotationX * -1788131197;
							continue;
						}
						if (2607 == opcode) {
							Collision.intStack[intPointer++] = widget.rotationZ * -1964550911;
							continue;
						}
						if (opcode == 2608) {
							Collision.intStack[intPointer++] = widget.rotationY * 1096480275;
							continue;
						}
						if (opcode == 2609) {
							Collision.intStack[intPointer++] = widget.textureA * -745264641;
							continue;
						}
					} else if (opcode < 2800) {
						// In the 2700 range each opcode pops its own arguments. 2700 and 2701
						// mirror 1700 and 1701 for a popped widget id.
						if (opcode == 2700) {
							ObjectDefinition2 widget = ConnectionHub.getWidget(Collision.intStack[--intPointer], (byte) -33);
							Collision.intStack[intPointer++] = widget.targetId * -181409537;
							continue;
						}
						if (2701 == opcode) {
							ObjectDefinition2 widget = ConnectionHub.getWidget(Collision.intStack[--intPointer], (byte) 34);
							if (-1 != widget.targetId * -181409537) {
								Collision.intStack[intPointer++] = widget.targetIndex * 1867752365;
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
						if (2702 == opcode) {
							int widgetId = Collision.intStack[--intPointer];
							// Opcode 2702 pushes 1 when client.widgetCache holds an entry under
							// the popped id, and 0 otherwise.
							if (null != (SecondaryColor) client.widgetCache.find(widgetId)) {
								Collision.intStack[intPointer++] = 1;
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
						if (2706 == opcode) {
							Collision.intStack[intPointer++] = client.rootInterface * 1787246131;
							continue;
						}
					} else if (opcode < 2900) {
						// Opcodes 2800 to 2802 mirror 1800 to 1802, using a widget found by popped
						// id.
						ObjectDefinition2 widget = ConnectionHub.getWidget(Collision.intStack[--intPointer], (byte) 30);
						if (opcode == 2800) {
							Collision.intStack[intPointer++] = SampleRenderer.lookupCachedCount(widget, (byte) 32) >> 11 & 0x3f;
							continue;
						}
						if (opcode == 2801) {
							int index = Collision.intStack[--intPointer];
							index--;
							if (null != widget.extraStrings && index < widget.extraStrings.length && widget.extraStrings[index] != null) {
								Collision.stringStack[stringPointer++] = widget.extraStrings[index];
								continue;
							}
							Collision.stringStack[stringPointer++] = "";
							continue;
						}
						if (opcode == 2802) {
							if (null == widget.soundName) {
								Collision.stringStack[stringPointer++] = "";
								continue;
							}
							Collision.stringStack[stringPointer++] = widget.soundName;
							continue;
						}
					} else if (opcode < 3200) {
						// Opcode 3100 passes the popped text to IsaacRandom.addToGroup with type 0
						// and an empty name.
						if (3100 == opcode) {
							IsaacRandom.addToGroup(0, "", Collision.stringStack[--stringPointer], null, -128237980);
							continue;
						}
						if (3101 == opcode) {
							intPointer -= 2;
							CameraController.updateAnimation(Player.localPlayer, Collision.intStack[intPointer], Collision.intStack[intPointer + 1], (byte) 45);
							continue;
						}
						if (3103 == opcode) {
							TileSettings.clearWorld(2143471269);
							continue;
						}
						if (opcode == 3104) {
							String input = Collision.stringStack[--stringPointer];
							int value = 0;
							// Text that is not a parsable decimal number is sent as 0, not
							// rejected, so the frame is always written.
							if (TextUtil.isParsableNumber(input, 10, true, 758272506)) {
								value = SceneCamera.parseRadix(input, 10, true, (byte) 1);
							}
							// A frame starts with writeEncryptedInt of a header value and is
							// followed by its payload. Opcodes 3105 and 3106 send a size byte of
							// the text length plus one before the string.
							client.outBuffer.writeEncryptedInt(228, -1482265736);
							client.outBuffer.writeInt(value, 966216828);
							continue;
						}
						if (3105 == opcode) {
							String input = Collision.stringStack[--stringPointer];
							client.outBuffer.writeEncryptedInt(152, -1954124128);
							client.outBuffer.writeByte(input.length() + 1, -1926164952);
							client.outBuffer.writeCString(input, (byte) 103);
							continue;
						}
						if (opcode == 3106) {
							String input = Collision.stringStack[--stringPointer];
							client.outBuffer.writeEncryptedInt(227, -1749388407);
							client.outBuffer.writeByte(input.length() + 1, -179527517);
							client.outBuffer.writeCString(input, (byte) 98);
							continue;
						}
						if (opcode == 3107) {
							// Opcode 3107 pops one value from each stack; the two stacks are
							// independent, so the order of these pops does not matter.
							Config.handleCommand(Collision.intStack[--intPointer], Collision.stringStack[--stringPointer], (byte) -89);
							continue;
						}
						if (3108 == opcode) {
							intPointer -= 3;
							// The widget id is pushed last. Opcode 3109 is the same without it,
							// applying the two values to the selected widget.
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[1 + intPointer];
							Collision.setVarValue(ConnectionHub.getWidget(Collision.intStack[2 + intPointer], (byte) -49), first, second, 1018339509);
							continue;
						}
						if (3109 == opcode) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[1 + intPointer];
							Collision.setVarValue(useSecondary ? KeyOrderComparator.sharedState : Collision.localWidget, first, second, 182206778);
							continue;
						}
						if (3110 == opcode) {
							// Only a popped 1 counts as true for these settings toggles.
							ArchiveLoader2.debugMode = Collision.intStack[--intPointer] == 1;
							continue;
						}
						if (3111 == opcode) {
							Collision.intStack[intPointer++] = SpriteRegistry.cacheStore.enabled ? 1 : 0;
							continue;
						}
						if (3112 == opcode) {
							// Changing the cache setting is saved straight away through
							// ModelArchive.flushSave.
							SpriteRegistry.cacheStore.enabled = Collision.intStack[--intPointer] == 1;
							ModelArchive.flushSave();
							continue;
						}
						if (opcode == 3113) {
							// Opcode 3113 pops the script text and a flag, where only 1 counts as
							// true, for TextUtils.openScript.
							TextUtils.openScript(Collision.stringStack[--stringPointer], Collision.intStack[--intPointer] == 1, false, -982469919);
							continue;
						}
						if (3115 == opcode) {
							int value = Collision.intStack[--intPointer];
							client.outBuffer.writeEncryptedInt(198, -897338058);
							client.outBuffer.writeShort(value, -1449029461);
							continue;
						}
					} else if (opcode < 3300) {
						if (opcode == 3200) {
							intPointer -= 3;
							// Opcodes 3200 to 3202 pass popped ints straight through to their
							// handlers, in push order.
							ConfigLoader.queueMessage(Collision.intStack[intPointer], Collision.intStack[intPointer + 1], Collision.intStack[intPointer + 2], (byte) 9);
							continue;
						}
						if (3201 == opcode) {
							ArchiveGroup.handleSelection(Collision.intStack[--intPointer], -2084811807);
							continue;
						}
						if (opcode == 3202) {
							intPointer -= 2;
							SoftwareRenderer.flushUpdate(Collision.intStack[intPointer], Collision.intStack[intPointer + 1], (byte) -15);
							continue;
						}
					} else if (opcode < 3400) {
						if (3300 == opcode) {
							// Opcode 3300 pushes the client's cycle counter.
							Collision.intStack[intPointer++] = client.cycle * 1026470457;
							continue;
						}
						if (3301 == opcode) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[1 + intPointer];
							Collision.intStack[intPointer++] = ArchiveCursor.lookupKey(first, second, (byte) -34);
							continue;
						}
						if (opcode == 3302) {
							intPointer -= 2;
							// Opcode 3302 reads one slot of a container from MidiOutput.cache. The
							// result slot is reserved before the lookup, and a missing container
							// or an out-of-range slot yields 0.
							int containerId = Collision.intStack[intPointer];
							int slot = Collision.intStack[intPointer + 1];
							int[] intStack = Collision.intStack;
							int resultIndex = intPointer++;
							MidiOutput container = (MidiOutput) MidiOutput.cache.find(containerId);
							int result;
							if (container == null) {
								result = 0;
							} else if (slot >= 0 && slot < container.values.length) {
								result = container.values[slot];
							} else {
								result = 0;
							}
							intStack[resultIndex] = result;
							continue;
						}
						if (3303 == opcode) {
							intPointer -= 2;
							int containerId = Collision.intStack[intPointer];
							int itemId = Collision.intStack[1 + intPointer];
							// Opcode 3303 pops a container id and an item id and pushes the total
							// that sumByKey computes for them.
							Collision.intStack[intPointer++] = HttpDateFormat.sumByKey(containerId, itemId, -1602066920);
							continue;
						}
						if (3304 == opcode) {
							int id = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = SortKeyComparator.loadSceneState(id, -46901051).value * -117939317;
							continue;
						}
						if (opcode == 3305) {
							int index = Collision.intStack[--intPointer];
							// Opcodes 3305 to 3307 index the stat arrays with the popped value and
							// no range check.
							Collision.intStack[intPointer++] = client.currentStats[index];
							continue;
						}
						if (3306 == opcode) {
							int index = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = client.baseStats[index];
							continue;
						}
						if (3307 == opcode) {
							int index = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = client.statExperience[index];
							continue;
						}
						if (3308 == opcode) {
							// The position is packed into one int: plane in bits 28 and up, x in
							// bits 14 to 27, y in bits 0 to 13. Plane 1 with x 3200 and y 3200
							// gives 268435456 + 52428800 + 3200 = 320867456.
							int plane = ObjectEntry.currentPlane * -1093536619;
							int x = ModelArchive.baseX * -1719983039 + (Player.localPlayer.sceneX * -1051150961 >> 7);
							int y = (Player.localPlayer.sceneY * -844883935 >> 7) + SecondaryColor.instanceCount * 803568843;
							Collision.intStack[intPointer++] = (x << 14) + (plane << 28) + y;
							continue;
						}
						if (3309 == opcode) {
							// Opcodes 3309 to 3311 undo that packing: x is (coord >> 14) & 0x3fff,
							// plane is coord >> 28, and y is coord & 0x3fff. From 320867456 they
							// return 3200, 1 and 3200.
							int coord = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = coord >> 14 & 0x3fff;
							continue;
						}
						if (3310 == opcode) {
							int coord = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = coord >> 28;
							continue;
						}
						if (3311 == opcode) {
							int coord = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = coord & 0x3fff;
							continue;
						}
						if (opcode == 3312) {
							Collision.intStack[intPointer++] = client.membersWorld ? 1 : 0;
							continue;
						}
						if (opcode == 3313) {
							intPointer -= 2;
							// These opcodes add 32768 to the id, so they read a second range of
							// containers. A missing container or bad slot yields -1 for 3313 keys
							// and 0 for 3314 values.
							int containerId = 32768 + Collision.intStack[intPointer];
							int slot = Collision.intStack[intPointer + 1];
							int[] intStack = Collision.intStack;
							int resultIndex = intPointer++;
							MidiOutput container = (MidiOutput) MidiOutput.cache.find(containerId);
							int result;
							if (container == null) {
								result = -1;
							} else if (slot >= 0 && slot < container.keys.length) {
								result = container.keys[slot];
							} else {
								result = -1;
							}
							intStack[resultIndex] = result;
							continue;
						}
						if (3314 == opcode) {
							intPointer -= 2;
							int containerId = 32768 + Collision.intStack[intPointer];
							int slot = Collision.intStack[1 + intPointer];
							int[] intStack = Collision.intStack;
							int resultIndex = intPointer++;
							MidiOutput container = (MidiOutput) MidiOutput.cache.find(containerId);
							int result;
							if (null == container) {
								result = 0;
							} else if (slot >= 0 && slot < container.values.length) {
								result = container.values[slot];
							} else {
								result = 0;
							}
							intStack[resultIndex] = result;
							continue;
						}
						if (opcode == 3315) {
							intPointer -= 2;
							int containerId = 32768 + Collision.intStack[intPointer];
							int itemId = Collision.intStack[intPointer + 1];
							Collision.intStack[intPointer++] = HttpDateFormat.sumByKey(containerId, itemId, -1602066920);
							continue;
						}
						if (opcode == 3316) {
							// Ranks below 2 are reported as 0.
							if (client.accountRank * -624018989 >= 2) {
								Collision.intStack[intPointer++] = client.accountRank * -624018989;
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
						if (3317 == opcode) {
							Collision.intStack[intPointer++] = client.stateTimer * 1777370383;
							continue;
						}
						if (opcode == 3318) {
							Collision.intStack[intPointer++] = client.ownWorld * 1425499025;
							continue;
						}
						if (opcode == 3321) {
							Collision.intStack[intPointer++] = client.runEnergy * 1278004015;
							continue;
						}
						if (3322 == opcode) {
							Collision.intStack[intPointer++] = client.weight * -1386837203;
							continue;
						}
						if (3323 == opcode) {
							if (client.busyFlag) {
								Collision.intStack[intPointer++] = 1;
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
						if (3324 == opcode) {
							Collision.intStack[intPointer++] = client.currentWorldFlags * -456057453;
							continue;
						}
					} else if (opcode < 3500) {
						if (3400 == opcode) {
							intPointer -= 2;
							// Opcode 3400 looks up a table by id and scans it for the first entry
							// whose key equals the popped key.
							int tableId = Collision.intStack[intPointer];
							int key = Collision.intStack[intPointer + 1];
							ZoneBuffer table = SceneState.getSequence(tableId, -800719310);
							if ('s' != table.secondaryChar) {}
							// Setting table to null marks a match, so the fallback below runs only
							// when no entry matched.
							for (int i = 0; i < table.opcodeCount * 928089439; i++) {
								if (key == table.intValues[i]) {
									Collision.stringStack[stringPointer++] = table.stringValues[i];
									table = null;
									break;
								}
							}
							// With no match, the table's name is pushed as the default string.
							if (table != null) {
								Collision.stringStack[stringPointer++] = table.name;
							}
							continue;
						}
						if (3408 == opcode) {
							// Opcode 3408 pops the key type, value type, table id and key, in push
							// order. A valueType of 115 sends the result to the string stack; any
							// other value type sends it to the int stack.
							intPointer -= 4;
							int keyType = Collision.intStack[intPointer];
							int valueType = Collision.intStack[1 + intPointer];
							int tableId = Collision.intStack[2 + intPointer];
							int key = Collision.intStack[3 + intPointer];
							ZoneBuffer table = SceneState.getSequence(tableId, 2106791846);
							// A table whose key and value types differ from the requested ones is
							// not searched at all.
							if (table.primaryChar == keyType && table.secondaryChar == valueType) {
								int entry = 0;
								while (entry < table.opcodeCount * 928089439) {
									if (table.intValues[entry] != key) {
										entry++;
										continue;
									}
									if (115 == valueType) {
										Collision.stringStack[stringPointer++] = table.stringValues[entry];
									} else {
										Collision.intStack[intPointer++] = table.secondaryIntValues[entry];
									}
									table = null;
									break;
								}
								if (table != null) {
									if (valueType == 115) {
										Collision.stringStack[stringPointer++] = table.name;
										continue;
									}
									Collision.intStack[intPointer++] = table.hueOffset * -1308295737;
								}
								continue;
							}
							// A type mismatch pushes "null" or 0, while a miss on a matching table
							// pushes the table's name or hueOffset.
							if (115 == valueType) {
								Collision.stringStack[stringPointer++] = "null";
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
					} else if (opcode < 3700) {
						if (opcode == 3600) {
							// The friend list state decides the count: state 0 pushes -2, state 1
							// pushes -1, and any other state pushes the number of friends.
							if (client.friendListState * -2040339769 == 0) {
								Collision.intStack[intPointer++] = -2;
								continue;
							}
							if (client.friendListState * -2040339769 == 1) {
								Collision.intStack[intPointer++] = -1;
								continue;
							}
							Collision.intStack[intPointer++] = client.friendCount * 389772333;
							continue;
						}
						if (3601 == opcode) {
							int index = Collision.intStack[--intPointer];
							// Entries are read only in state 2 with an index below the count. Each
							// call pushes two strings, the name and the previous name, so failures
							// also push two empty strings.
							if (client.friendListState * -2040339769 == 2 && index < client.friendCount * 389772333) {
								Collision.stringStack[stringPointer++] = client.friends[index].name;
								Collision.stringStack[stringPointer++] = client.friends[index].previousName;
								continue;
							}
							Collision.stringStack[stringPointer++] = "";
							Collision.stringStack[stringPointer++] = "";
							continue;
						}
						if (3602 == opcode) {
							int index = Collision.intStack[--intPointer];
							if (2 == client.friendListState * -2040339769 && index < client.friendCount * 389772333) {
								Collision.intStack[intPointer++] = client.friends[index].world * -261257351;
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
						if (3603 == opcode) {
							int index = Collision.intStack[--intPointer];
							if (2 == client.friendListState * -2040339769 && index < client.friendCount * 389772333) {
								Collision.intStack[intPointer++] = client.friends[index].rank * -366907351;
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
						if (3604 == opcode) {
							// Opcode 3604 pops one string and one int for
							// ChatMessage.sendStringPacket.
							ChatMessage.sendStringPacket(Collision.stringStack[--stringPointer], Collision.intStack[--intPointer], -181276419);
							continue;
						}
						if (3605 == opcode) {
							// Opcodes 3605 to 3608 each pop one name and pass it to a friend or
							// name-list handler.
							BitBuffer.addFriend(Collision.stringStack[--stringPointer], -148912225);
							continue;
						}
						if (3606 == opcode) {
							FriendUtils.removeFriend(Collision.stringStack[--stringPointer], 501050778);
							continue;
						}
						if (opcode == 3607) {
							ObjectArchive.addFriend(Collision.stringStack[--stringPointer], false, -1825420436);
							continue;
						}
						if (opcode == 3608) {
							CameraState.removeNameEntry(Collision.stringStack[--stringPointer], (byte) 79);
							continue;
						}
						if (opcode == 3609) {
							String name = Collision.stringStack[--stringPointer];
							PrefetchScheduler[] types = ObjectDefinition2.getInteractTypes((byte) -38);
							for (int i = 0; i < types.length; i++) {
								PrefetchScheduler type = types[i];
								// A leading image tag of an interaction type is stripped before
								// the online check. The tag length is taken as 6 plus the digits
								// of the type's order, so for order 12 eight characters are
								// removed.
								if (-1 != type.order * 1684664313 && name.startsWith(MapHelper.imgTag(type.order * 1684664313, -652032451))) {
									name = name.substring(6 + Integer.toString(type.order * 1684664313).length());
									break;
								}
							}
							// Opcode 3609 pushes 1 when the stripped name is online, and 0
							// otherwise.
							Collision.intStack[intPointer++] = BufferPool.isOnlineName(name, false, 517253235) ? 1 : 0;
							continue;
						}
						if (opcode == 3611) {
							// The channel name is round-tripped through a base-37 value. Letters
							// of either case count as 1 to 26 and digits as 27 to 36, so "Ab"
							// encodes to 1 × 37 + 2 = 39.
							if (client.chatChannelName != null) {
								String[] stringStack = Collision.stringStack;
								int resultIndex = stringPointer++;
								CharSequence channel = client.chatChannelName;
								// base-37 encode, then strip trailing zero digits before decoding
								long encoded = 0L;
								int length = channel.length();
								// Characters outside letters and digits add nothing, which acts as
								// a zero digit. Encoding stops early once the value reaches the
								// fixed limit.
								for (int i = 0; i < length; i++) {
									encoded *= 37L;
									char character = channel.charAt(i);
									if (character >= 'A' && character <= 'Z') {
										encoded += (long) (1 + character - 65);
									} else if (character >= 'a' && character <= 'z') {
										encoded += (long) (character + 1 - 97);
									} else if (character >= '0' && character <= '9') {
										encoded += (long) (character + 27 - 48);
									}
									// The check comes after each character is added, so the
									// character that reaches the limit is still part of the value.
									if (encoded >= 177917621779460413L) {
										break;
									}
								}
								// Stripping trailing zero digits removes the places of trailing
								// characters that added nothing, so "Ab!" decodes the same as
								// "Ab".
								for (; encoded % 37L == 0L && encoded != 0L; encoded /= 37L) {}
								String decoded = Surface.decodeBase37Name(encoded);
								if (null == decoded) {
									decoded = "";
								}
								stringStack[resultIndex] = decoded;
								continue;
							}
							Collision.stringStack[stringPointer++] = "";
							continue;
						}
						if (3612 == opcode) {
							if (null != client.chatChannelName) {
								// Opcode 3612 pushes the clan member count, which is kept in
								// FileLoader.mapPlane, or 0 when not in a channel.
								Collision.intStack[intPointer++] = FileLoader.mapPlane * -1787316275;
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
						if (opcode == 3613) {
							int index = Collision.intStack[--intPointer];
							// Member reads require a channel and an index below the member count,
							// and fall back to "" or 0.
							if (null != client.chatChannelName && index < FileLoader.mapPlane * -1787316275) {
								Collision.stringStack[stringPointer++] = SharedState.clanMembers[index].name;
								continue;
							}
							Collision.stringStack[stringPointer++] = "";
							continue;
						}
						if (3614 == opcode) {
							int index = Collision.intStack[--intPointer];
							if (client.chatChannelName != null && index < FileLoader.mapPlane * -1787316275) {
								Collision.intStack[intPointer++] = SharedState.clanMembers[index].world * -206755573;
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
						if (3615 == opcode) {
							int index = Collision.intStack[--intPointer];
							if (client.chatChannelName != null && index < FileLoader.mapPlane * -1787316275) {
								Collision.intStack[intPointer++] = SharedState.clanMembers[index].rank;
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
						if (3616 == opcode) {
							Collision.intStack[intPointer++] = AnimFrameSet.seedByte;
							continue;
						}
						if (opcode == 3617) {
							String name = Collision.stringStack[--stringPointer];
							// The name is popped before the check, so the stack stays balanced
							// even when nothing is sent.
							if (null == SharedState.clanMembers) {
								continue;
							}
							client.outBuffer.writeEncryptedInt(244, -519949745);
							client.outBuffer.writeByte(ArchiveCursor.cStringLength(name, (byte) 39), -926728501);
							client.outBuffer.writeCString(name, (byte) 95);
							continue;
						}
						if (3618 == opcode) {
							Collision.intStack[intPointer++] = MidiOutput.mode;
							continue;
						}
						if (opcode == 3619) {
							String name = Collision.stringStack[--stringPointer];
							// An empty name sends nothing. Opcode 3620 then sends the same frame
							// with a zero-length payload.
							if (name.equals("")) {
								continue;
							}
							client.outBuffer.writeEncryptedInt(13, -2036580286);
							client.outBuffer.writeByte(ArchiveCursor.cStringLength(name, (byte) 4), -1137244597);
							client.outBuffer.writeCString(name, (byte) 66);
							continue;
						}
						if (opcode == 3620) {
							client.outBuffer.writeEncryptedInt(13, -54313149);
							client.outBuffer.writeByte(0, -533028002);
							continue;
						}
						if (3621 == opcode) {
							// The ignore count is -1 only in friend list state 0. Opcode 3622
							// reads ignore entries in any other state, pushing two strings each
							// time.
							if (0 == client.friendListState * -2040339769) {
								Collision.intStack[intPointer++] = -1;
								continue;
							}
							Collision.intStack[intPointer++] = client.ignoreCount * 601840989;
							continue;
						}
						if (opcode == 3622) {
							int index = Collision.intStack[--intPointer];
							if (client.friendListState * -2040339769 != 0 && index < client.ignoreCount * 601840989) {
								Collision.stringStack[stringPointer++] = client.ignores[index].name;
								Collision.stringStack[stringPointer++] = client.ignores[index].label;
								continue;
							}
							Collision.stringStack[stringPointer++] = "";
							Collision.stringStack[stringPointer++] = "";
							continue;
						}
						if (3623 == opcode) {
							String name = Collision.stringStack[--stringPointer];
							// Opcode 3623 strips the image tags 0 and 1 by cutting 7 characters,
							// which matches the 6 plus one digit that opcode 3609 computes for
							// one-digit orders.
							if (name.startsWith(MapHelper.imgTag(0, -398791722)) || name.startsWith(MapHelper.imgTag(1, -1368344357))) {
								name = name.substring(7);
							}
							Collision.intStack[intPointer++] = TextUtil.isOnNameList(name, -155112914) ? 1 : 0;
							continue;
						}
						if (3624 == opcode) {
							int index = Collision.intStack[--intPointer];
							// Opcode 3624 pushes 1 when the indexed clan member's name equals the
							// local player's name, ignoring case.
							if (SharedState.clanMembers != null && index < FileLoader.mapPlane * -1787316275 && SharedState.clanMembers[index].name.equalsIgnoreCase(Player.localPlayer.name)) {
								Collision.intStack[intPointer++] = 1;
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
						if (3625 == opcode) {
							// Opcode 3625 applies the same base-37 round trip to the channel
							// owner.
							if (client.chatChannelOwner != null) {
								String[] stringStack = Collision.stringStack;
								int resultIndex = stringPointer++;
								CharSequence owner = client.chatChannelOwner;
								// base-37 encode, then strip trailing zero digits before decoding
								long encoded = 0L;
								int length = owner.length();
								for (int i = 0; i < length; i++) {
									encoded *= 37L;
									char character = owner.charAt(i);
									if (character >= 'A' && character <= 'Z') {
										encoded += (long) (character + 1 - 65);
									} else if (character >= 'a' && character <= 'z') {
										encoded += (long) (1 + character - 97);
									} else if (character >= '0' && character <= '9') {
										encoded += (long) (27 + character - 48);
									}
									if (encoded >= 177917621779460413L) {
										break;
									}
								}
								for (; encoded % 37L == 0L && 0L != encoded; encoded /= 37L) {}
								String decoded = Surface.decodeBase37Name(encoded);
								if (decoded == null) {
									decoded = "";
								}
								stringStack[resultIndex] = decoded;
								continue;
							}
							Collision.stringStack[stringPointer++] = "";
							continue;
						}
					} else if (opcode < 4000) {
						if (opcode == 3903) {
							int index = Collision.intStack[--intPointer];
							// Opcodes 3903 to 3908 index client.tradeSlots with the popped value,
							// without a range check.
							Collision.intStack[intPointer++] = client.tradeSlots[index].isFlagSet(1408142852);
							continue;
						}
						if (opcode == 3904) {
							int index = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = client.tradeSlots[index].frameX * -1544986787;
							continue;
						}
						if (3905 == opcode) {
							int index = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = client.tradeSlots[index].frameY * 1903220993;
							continue;
						}
						if (3906 == opcode) {
							int index = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = client.tradeSlots[index].frameWidth * 122603887;
							continue;
						}
						if (3907 == opcode) {
							int index = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = client.tradeSlots[index].frameHeight * -543393497;
							continue;
						}
						if (3908 == opcode) {
							int index = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = client.tradeSlots[index].frameDelay * -53420791;
							continue;
						}
						if (opcode == 3910) {
							int index = Collision.intStack[--intPointer];
							// Opcodes 3910 to 3913 turn the slot's modeFor result into a 0 or 1
							// answer, testing for 0, 2, 5 and 1 in turn.
							int kind = client.tradeSlots[index].modeFor(-2112497991);
							Collision.intStack[intPointer++] = 0 == kind ? 1 : 0;
							continue;
						}
						if (3911 == opcode) {
							int index = Collision.intStack[--intPointer];
							int kind = client.tradeSlots[index].modeFor(-2112497991);
							Collision.intStack[intPointer++] = kind == 2 ? 1 : 0;
							continue;
						}
						if (opcode == 3912) {
							int index = Collision.intStack[--intPointer];
							int kind = client.tradeSlots[index].modeFor(-2112497991);
							Collision.intStack[intPointer++] = kind == 5 ? 1 : 0;
							continue;
						}
						if (opcode == 3913) {
							int index = Collision.intStack[--intPointer];
							int kind = client.tradeSlots[index].modeFor(-2112497991);
							Collision.intStack[intPointer++] = 1 == kind ? 1 : 0;
							continue;
						}
						if (opcode == 3914) {
							// Opcodes 3914 to 3918 sort the entries of TextUtil.cachedHook with a
							// different comparator each, and the popped flag sets the direction.
							// With no hook they do nothing except pop.
							boolean descending = Collision.intStack[--intPointer] == 1;
							if (TextUtil.cachedHook != null) {
								TextUtil.cachedHook.sortEntriesIndexed(SortedEntryList.descendingOrder, descending, 1793874277);
							}
							continue;
						}
						if (3915 == opcode) {
							boolean descending = Collision.intStack[--intPointer] == 1;
							if (TextUtil.cachedHook != null) {
								TextUtil.cachedHook.sortEntriesIndexed(SortedEntryList.ascendingOrder, descending, 503530161);
							}
							continue;
						}
						if (opcode == 3916) {
							intPointer -= 2;
							// Opcode 3916 pops the direction flag first, from the deeper slot,
							// then the flag that configures its WorldComparator.
							boolean descending = 1 == Collision.intStack[intPointer];
							boolean comparatorFlag = 1 == Collision.intStack[intPointer + 1];
							if (null != TextUtil.cachedHook) {
								TextUtil.cachedHook.sortEntriesIndexed(new WorldComparator(comparatorFlag), descending, 1308359225);
							}
							continue;
						}
						if (opcode == 3917) {
							boolean descending = Collision.intStack[--intPointer] == 1;
							if (TextUtil.cachedHook != null) {
								TextUtil.cachedHook.sortEntriesIndexed(SortedEntryList.naturalOrder, descending, 1700160107);
							}
							continue;
						}
						if (3918 == opcode) {
							boolean descending = Collision.intStack[--intPointer] == 1;
							if (TextUtil.cachedHook != null) {
								TextUtil.cachedHook.sortEntriesIndexed(SortedEntryList.sizeOrder, descending, -731817109);
							}
							continue;
						}
						if (3919 == opcode) {
							// The entry count is 0 when there is no hook, and opcodes 3920 to 3926
							// index those entries by popped position.
							Collision.intStack[intPointer++] = TextUtil.cachedHook == null ? 0 : TextUtil.cachedHook.entries.size();
							continue;
						}
						if (opcode == 3920) {
							int index = Collision.intStack[--intPointer];
							// Opcode 3920 pushes the entry's model id; 3921 and 3922 push its
							// title and label strings.
							ConfigLoader entry = (ConfigLoader) TextUtil.cachedHook.entries.get(index);
							Collision.intStack[intPointer++] = entry.modelId * 1435047135;
							continue;
						}
						if (3921 == opcode) {
							int index = Collision.intStack[--intPointer];
							ConfigLoader entry = (ConfigLoader) TextUtil.cachedHook.entries.get(index);
							Collision.stringStack[stringPointer++] = entry.getTitleFor(1071097857);
							continue;
						}
						if (opcode == 3922) {
							int index = Collision.intStack[--intPointer];
							ConfigLoader entry = (ConfigLoader) TextUtil.cachedHook.entries.get(index);
							Collision.stringStack[stringPointer++] = entry.getLabelFor((short) 14247);
							continue;
						}
						if (opcode == 3923) {
							int index = Collision.intStack[--intPointer];
							ConfigLoader entry = (ConfigLoader) TextUtil.cachedHook.entries.get(index);
							// Elapsed time is the current monotonic time minus the server offset
							// and the entry's stored time, in milliseconds.
							long elapsed = Resampler.monotonicMillis((short) 255) - -1497219245063192551L * ClientSession.serverTimeOffset - 7457134724198763425L * entry.hash;
							int hours = (int) (elapsed / 3600000L);
							int minutes = (int) ((elapsed - hours * 3600000) / 60000L);
							int seconds = (int) ((elapsed - hours * 3600000 - minutes * 60000) / 1000L);
							// Minutes and seconds are padded to two digits by printing tens and
							// units apart, and hours are not padded. 3725000 ms gives 1 hour, 2
							// minutes and 5 seconds, so "1:02:05".
							String formatted = hours + ":" + minutes / 10 + minutes % 10 + ":" + seconds / 10 + seconds % 10;
							Collision.stringStack[stringPointer++] = formatted;
							continue;
						}
						if (opcode == 3924) {
							int index = Collision.intStack[--intPointer];
							ConfigLoader entry = (ConfigLoader) TextUtil.cachedHook.entries.get(index);
							Collision.intStack[intPointer++] = entry.params.frameWidth * 122603887;
							continue;
						}
						if (3925 == opcode) {
							int index = Collision.intStack[--intPointer];
							ConfigLoader entry = (ConfigLoader) TextUtil.cachedHook.entries.get(index);
							Collision.intStack[intPointer++] = entry.params.frameY * 1903220993;
							continue;
						}
						if (opcode == 3926) {
							int index = Collision.intStack[--intPointer];
							ConfigLoader entry = (ConfigLoader) TextUtil.cachedHook.entries.get(index);
							Collision.intStack[intPointer++] = entry.params.frameX * -1544986787;
							continue;
						}
					} else if (opcode < 4100) {
						if (opcode == 4000) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[intPointer + 1];
							// In the arithmetic opcodes from 4000, the deeper value is the left
							// operand and the top value the right. Each opcode pops two values and
							// pushes one.
							Collision.intStack[intPointer++] = first + second;
							continue;
						}
						if (opcode == 4001) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[1 + intPointer];
							Collision.intStack[intPointer++] = first - second;
							continue;
						}
						if (4002 == opcode) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[intPointer + 1];
							Collision.intStack[intPointer++] = first * second;
							continue;
						}
						if (4003 == opcode) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[intPointer + 1];
							// Integer division truncates toward zero. Dividing by zero throws
							// ArithmeticException, which is reported like any other failure, as is
							// a zero divisor for 4011.
							Collision.intStack[intPointer++] = first / second;
							continue;
						}
						if (4004 == opcode) {
							int bound = Collision.intStack[--intPointer];
							// Opcode 4004 yields 0 to bound - 1, and 4005 yields 0 to bound
							// inclusive, because Math.random() is below 1.0.
							Collision.intStack[intPointer++] = (int) (Math.random() * bound);
							continue;
						}
						if (opcode == 4005) {
							int bound = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = (int) (Math.random() * (bound + 1));
							continue;
						}
						if (opcode == 4006) {
							intPointer -= 5;
							int startValue = Collision.intStack[intPointer];
							int endValue = Collision.intStack[intPointer + 1];
							int startPoint = Collision.intStack[2 + intPointer];
							int endPoint = Collision.intStack[3 + intPointer];
							int point = Collision.intStack[intPointer + 4];
							// This is linear interpolation with integer arithmetic. Values 0 to
							// 100 over points 10 to 20 at point 15 give 0 + 100 × 5 / 10 = 50.
							Collision.intStack[intPointer++] = startValue + (endValue - startValue) * (point - startPoint) / (endPoint - startPoint);
							continue;
						}
						if (opcode == 4007) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[intPointer + 1];
							// Opcode 4007 adds second percent of first: 200 with 15 gives 200 +
							// 3000 / 100 = 230.
							Collision.intStack[intPointer++] = first + second * first / 100;
							continue;
						}
						if (4008 == opcode) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[1 + intPointer];
							// Opcodes 4008 to 4010 set, clear and test bit number second of first.
							Collision.intStack[intPointer++] = first | 1 << second;
							continue;
						}
						if (4009 == opcode) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[1 + intPointer];
							// -1 - (1 << n) equals ~(1 << n), so only bit n is cleared: 15 with
							// bit 1 gives 13.
							Collision.intStack[intPointer++] = first & -1 - (1 << second);
							continue;
						}
						if (opcode == 4010) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[intPointer + 1];
							// The test pushes 1 or 0 instead of the masked value.
							Collision.intStack[intPointer++] = (first & 1 << second) != 0 ? 1 : 0;
							continue;
						}
						if (4011 == opcode) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[intPointer + 1];
							Collision.intStack[intPointer++] = first % second;
							continue;
						}
						if (opcode == 4012) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[intPointer + 1];
							// A zero base gives 0 even for exponent 0, and other results are
							// truncated toward zero by the cast.
							if (0 == first) {
								Collision.intStack[intPointer++] = 0;
								continue;
							}
							Collision.intStack[intPointer++] = (int) Math.pow(first, second);
							continue;
						}
						if (opcode == 4013) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[1 + intPointer];
							if (0 == first) {
								Collision.intStack[intPointer++] = 0;
								continue;
							}
							// Opcode 4013 takes the second-th root of first. A zero root degree
							// pushes Integer.MAX_VALUE, and 16 with 2 gives Math.pow(16, 0.5) = 4.
							if (second == 0) {
								Collision.intStack[intPointer++] = Integer.MAX_VALUE;
								continue;
							}
							Collision.intStack[intPointer++] = (int) Math.pow(first, 1.0 / second);
							continue;
						}
						if (4014 == opcode) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[1 + intPointer];
							Collision.intStack[intPointer++] = first & second;
							continue;
						}
						if (opcode == 4015) {
							intPointer -= 2;
							int first = Collision.intStack[intPointer];
							int second = Collision.intStack[intPointer + 1];
							Collision.intStack[intPointer++] = first | second;
							continue;
						}
					} else if (opcode < 4200) {
						if (opcode == 4100) {
							String text = Collision.stringStack[--stringPointer];
							int value = Collision.intStack[--intPointer];
							// Opcode 4100 appends the popped int to the popped string in decimal.
							Collision.stringStack[stringPointer++] = text + value;
							continue;
						}
						if (4101 == opcode) {
							stringPointer -= 2;
							String first = Collision.stringStack[stringPointer];
							String second = Collision.stringStack[1 + stringPointer];
							// Opcode 4101 joins the two strings in push order, deeper one first.
							Collision.stringStack[stringPointer++] = first + second;
							continue;
						}
						if (4102 == opcode) {
							String text = Collision.stringStack[--stringPointer];
							int value = Collision.intStack[--intPointer];
							// Opcode 4102 appends the value as formatted by
							// IsaacRandom.formatSigned.
							Collision.stringStack[stringPointer++] = text + IsaacRandom.formatSigned(value, true, (byte) -11);
							continue;
						}
						if (opcode == 4103) {
							String text = Collision.stringStack[--stringPointer];
							Collision.stringStack[stringPointer++] = text.toLowerCase();
							continue;
						}
						if (opcode == 4104) {
							// The popped value is a day count offset by 11745 days and multiplied
							// by the milliseconds in a day to build the Date.
							long millis = 86400000L * (Collision.intStack[--intPointer] + 11745L);
							Collision.calendar.setTime(new Date(millis));
							// The Calendar fields 5, 2 and 1 are day of month, month and year. The
							// month is 0-based, so it can index monthNames directly, giving text
							// such as day-month-year.
							int day = Collision.calendar.get(5);
							int month = Collision.calendar.get(2);
							int year = Collision.calendar.get(1);
							Collision.stringStack[stringPointer++] = day + "-" + Collision.monthNames[month] + "-" + year;
							continue;
						}
						if (4105 == opcode) {
							stringPointer -= 2;
							String first = Collision.stringStack[stringPointer];
							String second = Collision.stringStack[stringPointer + 1];
							// The second string is chosen for a female appearance. The first is
							// chosen otherwise, including when no appearance is loaded.
							// PlayerAppearance.male holds the female flag (Player reads it as such).
							if (Player.localPlayer.appearance != null && Player.localPlayer.appearance.male) {
								Collision.stringStack[stringPointer++] = second;
								continue;
							}
							Collision.stringStack[stringPointer++] = first;
							continue;
						}
						if (4106 == opcode) {
							int value = Collision.intStack[--intPointer];
							// Opcode 4106 pushes the plain decimal text of the popped int.
							Collision.stringStack[stringPointer++] = Integer.toString(value);
							continue;
						}
						if (4107 == opcode) {
							// Opcode 4107 compares the two strings in language order and pushes
							// -1, 0 or 1. Case only breaks ties: "abc" and "ABC" agree in the
							// first two passes, and the third pass decides between them by the
							// codes of 'a' and 'A'.
							stringPointer -= 2;
							int[] intStack = Collision.intStack;
							int resultIndex = intPointer++;
							CharSequence left = Collision.stringStack[stringPointer];
							CharSequence right = Collision.stringStack[stringPointer + 1];
							int language = client.languageId * 1017874057;
							int leftLength = left.length();
							int rightLength = right.length();
							int leftIndex = 0;
							int rightIndex = 0;
							char leftPending = '\0';
							char rightPending = '\0';
							int comparison;
							compare: while (true) {
								// A pending expansion character makes the index minus pending
								// value negative, so a string with an expansion still waiting is
								// never treated as finished.
								if (leftIndex - leftPending >= leftLength && rightIndex - rightPending >= rightLength) {
									// The second pass runs only when the folded characters matched
									// all the way. It compares the raw characters
									// case-insensitively, so differences hidden by folding still
									// decide the order.
									int min = Math.min(leftLength, rightLength);
									for (int i = 0; i < min; i++) {
										char leftChar = left.charAt(i);
										char rightChar = right.charAt(i);
										if (rightChar != leftChar
												&& Character.toUpperCase(leftChar) != Character.toUpperCase(rightChar)) {
											char leftLower = Character.toLowerCase(leftChar);
											char rightLower = Character.toLowerCase(rightChar);
											if (leftLower != rightLower) {
												comparison = Surface.charCode(leftLower, language, -1371888490)
														- Surface.charCode(rightLower, language, -1278015739);
												break compare;
											}
										}
									}
									// The shorter string sorts first when the passes find no
									// difference. For equal lengths, a third, case-sensitive pass
									// decides, and identical strings give 0.
									int lengthDifference = leftLength - rightLength;
									if (lengthDifference == 0) {
										for (int i = 0; i < min; i++) {
											char leftChar = left.charAt(i);
											char rightChar = right.charAt(i);
											if (leftChar != rightChar) {
												comparison = Surface.charCode(leftChar, language, 791483632) - Surface.charCode(rightChar, language, 359727078);
												break compare;
											}
										}
										comparison = 0;
										break;
									}
									comparison = lengthDifference;
									break;
								}
								// When only one side is finished, that side sorts first; the one
								// still holding characters is the greater.
								if (leftIndex - leftPending >= leftLength) {
									comparison = -1;
									break;
								}
								if (rightIndex - rightPending >= rightLength) {
									comparison = 1;
									break;
								}
								char leftChar;
								// A pending character left by the previous step's normalize is
								// used before the next character is read, and the index does not
								// advance.
								if ('\0' != leftPending) {
									leftChar = leftPending;
								} else {
									leftChar = left.charAt(leftIndex++);
								}
								char rightChar;
								if (rightPending != '\0') {
									rightChar = rightPending;
								} else {
									rightChar = right.charAt(rightIndex++);
								}
								// normalize may split a character into two, and it returns the
								// second half to use on the next step, or '\0' when there is none.
								leftPending = ColorTableA.normalize(leftChar, 2062038330);
								rightPending = ColorTableA.normalize(rightChar, -64858394);
								char leftFolded = CaseFolder.foldChar(leftChar, language, 1353884547);
								char rightFolded = CaseFolder.foldChar(rightChar, language, 1380583713);
								// Characters equal after folding, or equal when upper-cased, do
								// not decide the order, and the loop moves on.
								if (leftFolded == rightFolded || Character.toUpperCase(leftFolded) == Character.toUpperCase(rightFolded)) {
									continue;
								}
								char leftLower = Character.toLowerCase(leftFolded);
								char rightLower = Character.toLowerCase(rightFolded);
								if (rightLower != leftLower) {
									comparison = Surface.charCode(leftLower, language, 1113866011) - Surface.charCode(rightLower, language, -638837322);
									break;
								}
							}
							// signum reduces the character-code or length difference to -1, 0 or 1
							// before it is pushed.
							intStack[resultIndex] = EntityList.signum(comparison, -1678055473);
							continue;
						}
						if (4108 == opcode) {
							String text = Collision.stringStack[--stringPointer];
							intPointer -= 2;
							int maxWidth = Collision.intStack[intPointer];
							int fontId = Collision.intStack[intPointer + 1];
							// Opcodes 4108 and 4109 decode the font data again on each call, from
							// file 0 of the group named by the popped font id, and ask the decoder
							// for a text offset within maxWidth.
							byte[] data = ObjectDefinition2.readHeader.getFile(fontId, 0, (byte) -96);
							SpriteDecoder decoder = new SpriteDecoder(data);
							Collision.intStack[intPointer++] = decoder.findOffset(text, maxWidth);
							continue;
						}
						if (4109 == opcode) {
							String text = Collision.stringStack[--stringPointer];
							intPointer -= 2;
							int maxWidth = Collision.intStack[intPointer];
							int fontId = Collision.intStack[1 + intPointer];
							byte[] data = ObjectDefinition2.readHeader.getFile(fontId, 0, (byte) -96);
							SpriteDecoder decoder = new SpriteDecoder(data);
							Collision.intStack[intPointer++] = decoder.findOffsetAlt(text, maxWidth);
							continue;
						}
						if (4110 == opcode) {
							stringPointer -= 2;
							String first = Collision.stringStack[stringPointer];
							String second = Collision.stringStack[1 + stringPointer];
							// Opcode 4110 pops two strings and one int. A popped 1 picks the
							// deeper string; any other value picks the top one.
							if (Collision.intStack[--intPointer] == 1) {
								Collision.stringStack[stringPointer++] = first;
								continue;
							}
							Collision.stringStack[stringPointer++] = second;
							continue;
						}
						if (4111 == opcode) {
							String text = Collision.stringStack[--stringPointer];
							Collision.stringStack[stringPointer++] = ModelSource.normalize(text);
							continue;
						}
						if (4112 == opcode) {
							String text = Collision.stringStack[--stringPointer];
							int character = Collision.intStack[--intPointer];
							// Opcode 4112 appends the popped int as a single char, so values above
							// 65535 keep only their low 16 bits.
							Collision.stringStack[stringPointer++] = text + (char) character;
							continue;
						}
						if (opcode == 4113) {
							int character = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = MovingEntity.isPrintableChar((char) character, (byte) 14) ? 1 : 0;
							continue;
						}
						if (opcode == 4114) {
							int character = Collision.intStack[--intPointer];
							int[] intStack = Collision.intStack;
							int resultIndex = intPointer++;
							char value = (char) character;
							// Opcode 4114 tests ASCII letters and digits inline; accented letters
							// give 0.
							intStack[resultIndex] = value >= '0' && value <= '9' || value >= 'A' && value <= 'Z' || value >= 'a' && value <= 'z' ? 1 : 0;
							continue;
						}
						if (4115 == opcode) {
							int character = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = TextUtils.isAsciiLetter((char) character) ? 1 : 0;
							continue;
						}
						if (4116 == opcode) {
							int character = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = ConfigDefinition.isDigit((char) character, 1317079641) ? 1 : 0;
							continue;
						}
						if (opcode == 4117) {
							String text = Collision.stringStack[--stringPointer];
							if (null != text) {
								// A null string reports length 0 here, rather than failing.
								Collision.intStack[intPointer++] = text.length();
								continue;
							}
							Collision.intStack[intPointer++] = 0;
							continue;
						}
						if (4118 == opcode) {
							String text = Collision.stringStack[--stringPointer];
							intPointer -= 2;
							int start = Collision.intStack[intPointer];
							int end = Collision.intStack[1 + intPointer];
							// start is inclusive and end exclusive, and bounds outside the text
							// throw.
							Collision.stringStack[stringPointer++] = text.substring(start, end);
							continue;
						}
						if (opcode == 4119) {
							String text = Collision.stringStack[--stringPointer];
							StringBuilder builder = new StringBuilder(text.length());
							// Opcode 4119 drops everything from each '<' through the next '>'.
							// "a<col=ff>b</col>c" becomes "abc", and a lone '>' is also dropped.
							boolean insideTag = false;
							for (int i = 0; i < text.length(); i++) {
								char character = text.charAt(i);
								if (character == '<') {
									insideTag = true;
								} else if (character == '>') {
									insideTag = false;
								} else if (!insideTag) {
									builder.append(character);
								}
							}
							Collision.stringStack[stringPointer++] = builder.toString();
							continue;
						}
						if (4120 == opcode) {
							String text = Collision.stringStack[--stringPointer];
							int character = Collision.intStack[--intPointer];
							// Opcode 4120 searches for the popped int as a character code and
							// pushes -1 when it is absent.
							Collision.intStack[intPointer++] = text.indexOf(character);
							continue;
						}
						if (4121 == opcode) {
							stringPointer -= 2;
							String text = Collision.stringStack[stringPointer];
							String search = Collision.stringStack[1 + stringPointer];
							int fromIndex = Collision.intStack[--intPointer];
							// Opcode 4121 pops the text and search string from the string stack
							// and the start index from the int stack. It pushes -1 when there is
							// no match.
							Collision.intStack[intPointer++] = text.indexOf(search, fromIndex);
							continue;
						}
					} else if (opcode < 4300) {
						if (4200 == opcode) {
							int objectId = Collision.intStack[--intPointer];
							// Opcode 4200 pushes the name from the item definition of the popped
							// id.
							Collision.stringStack[stringPointer++] = CacheRegistry.loadObjectDefinition(objectId, 602437340).name;
							continue;
						}
						if (opcode == 4201) {
							intPointer -= 2;
							int objectId = Collision.intStack[intPointer];
							int option = Collision.intStack[1 + intPointer];
							ItemDefinition definition = CacheRegistry.loadObjectDefinition(objectId, -1963416699);
							// Option numbers are 1-based, 1 to 5; other numbers or an empty option
							// push "". Opcode 4202 applies the same rule to inventory options.
							if (option >= 1 && option <= 5 && null != definition.actions[option - 1]) {
								Collision.stringStack[stringPointer++] = definition.actions[option - 1];
								continue;
							}
							Collision.stringStack[stringPointer++] = "";
							continue;
						}
						if (4202 == opcode) {
							intPointer -= 2;
							int objectId = Collision.intStack[intPointer];
							int option = Collision.intStack[intPointer + 1];
							ItemDefinition definition = CacheRegistry.loadObjectDefinition(objectId, -764519208);
							if (option >= 1 && option <= 5 && definition.inventoryOptions[option - 1] != null) {
								Collision.stringStack[stringPointer++] = definition.inventoryOptions[option - 1];
								continue;
							}
							Collision.stringStack[stringPointer++] = "";
							continue;
						}
						if (4203 == opcode) {
							int objectId = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = CacheRegistry.loadObjectDefinition(objectId, -129810823).cost * -2063697793;
							continue;
						}
						if (opcode == 4204) {
							int objectId = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = CacheRegistry.loadObjectDefinition(objectId, 241720447).stackable * 833352093 == 1 ? 1 : 0;
							continue;
						}
						if (opcode == 4205) {
							int objectId = Collision.intStack[--intPointer];
							ItemDefinition definition = CacheRegistry.loadObjectDefinition(objectId, 235044309);
							// Opcode 4205 pushes the secondary parent only when there is no
							// primary parent and the secondary one is set. Otherwise it pushes the
							// item's own id.
							if (-1 == definition.primaryParent * -993125921 && definition.secondaryParent * -1776131735 >= 0) {
								Collision.intStack[intPointer++] = definition.secondaryParent * -1776131735;
								continue;
							}
							Collision.intStack[intPointer++] = objectId;
							continue;
						}
						if (opcode == 4206) {
							int objectId = Collision.intStack[--intPointer];
							ItemDefinition definition = CacheRegistry.loadObjectDefinition(objectId, 482424581);
							// Opcode 4206 pushes the secondary parent only when both parents are
							// set. Otherwise it pushes the item's own id.
							if (definition.primaryParent * -993125921 >= 0 && definition.secondaryParent * -1776131735 >= 0) {
								Collision.intStack[intPointer++] = definition.secondaryParent * -1776131735;
								continue;
							}
							Collision.intStack[intPointer++] = objectId;
							continue;
						}
						if (opcode == 4207) {
							int objectId = Collision.intStack[--intPointer];
							Collision.intStack[intPointer++] = CacheRegistry.loadObjectDefinition(objectId, -333126273).hidden ? 1 : 0;
							continue;
						}
						if (opcode == 4210) {
							// Opcode 4210 searches every definition below Cache.count for names
							// containing the query, ignoring case. Definitions with a primary
							// parent are skipped, and a popped flag of 1 also requires
							// membersOnly.
							String query = Collision.stringStack[--stringPointer];
							int filterValue = Collision.intStack[--intPointer];
							boolean filtered = 1 == filterValue;
							String lowerQuery = query.toLowerCase();
							short[] results = new short[16];
							int resultCount = 0;
							int definitionId = 0;
							while (true) {
								if (definitionId < Cache.count * -2017913323) {
									ItemDefinition definition = CacheRegistry.loadObjectDefinition(definitionId, 645625890);
									// The query is lowercased once outside the loop, and each name
									// is lowercased per check.
									if ((!filtered || definition.membersOnly) && -1 == definition.primaryParent * -993125921
											&& definition.name.toLowerCase().indexOf(lowerQuery) != -1) {
										// A new match after 250 results ends the search early and
										// discards the results instead of keeping the first 250.
										if (resultCount >= 250) {
											ObjectEntry.pendingDelay = -605945049;
											TileSettings.palette = null;
											break;
										}
										// The result array starts with 16 slots and doubles when
										// full, so it can hold more slots than there are results;
										// readers go by the stored count.
										if (resultCount >= results.length) {
											short[] grown = new short[results.length * 2];
											for (int i = 0; i < resultCount; i++) {
												grown[i] = results[i];
											}
											results = grown;
										}
										results[resultCount++] = (short) definitionId;
									}
									definitionId++;
									continue;
								}
								// The results, a read cursor reset to 0 and the count are stored
								// in static fields; opcodes 4211 and 4212 read them through that
								// cursor.
								TileSettings.palette = results;
								MathUtil.pendingFloor = 0;
								ObjectEntry.pendingDelay = resultCount * 605945049;
								String[] names = new String[ObjectEntry.pendingDelay * -257244311];
								for (int i = 0; i < ObjectEntry.pendingDelay * -257244311; i++) {
									names[i] = CacheRegistry.loadObjectDefinition(results[i], 1792533420).name;
								}
								// The names are loaded in result order and handed with the id
								// array to sortByKey before the count is pushed.
								Bzip2Decoder.sortByKey(names, TileSettings.palette, -1292716510);
								break;
							}
							// The count pushed is whatever the early-exit or normal path stored,
							// so the script always gets one int back.
							Collision.intStack[intPointer++] = ObjectEntry.pendingDelay * -257244311;
							continue;
						}
						if (opcode == 4211) {
							// Ids are stored as shorts, so & 0xffff restores ids above 32767:
							// 40000 is stored as -25536 and read back as 40000. After the last
							// result, or with no search results, -1 is pushed.
							if (TileSettings.palette != null && MathUtil.pendingFloor * 1745502185 < ObjectEntry.pendingDelay * -257244311) {
								Collision.intStack[intPointer++] = TileSettings.palette[(MathUtil.pendingFloor += 488409177) * 1745502185 - 1] & 0xffff;
								continue;
							}
							Collision.intStack[intPointer++] = -1;
							continue;
						}
						if (opcode == 4212) {
							// Opcode 4212 rewinds the read cursor so the same results can be
							// walked again.
							MathUtil.pendingFloor = 0;
							continue;
						}
					} else if (opcode < 5100) {
						if (5000 == opcode) {
							// Opcode 5000 pushes the public chat mode.
							Collision.intStack[intPointer++] = client.publicChatMode * 500271761;
							continue;
						}
						if (opcode == 5001) {
							intPointer -= 3;
							client.publicChatMode = Collision.intStack[intPointer] * -1443662223;
							// An unknown private mode id falls back to ColorPalette.MODE_ZERO, so
							// the frame below always has a value to send.
							ByteReader.keyCache = ColorPalette.findById(Collision.intStack[intPointer + 1]);
							if (ByteReader.keyCache == null) {
								ByteReader.keyCache = ColorPalette.MODE_ZERO;
							}
							client.tradeChatMode = Collision.intStack[intPointer + 2] * 1525861331;
							client.outBuffer.writeEncryptedInt(49, -460208215);
							client.outBuffer.writeByte(client.publicChatMode * 500271761, -1155700495);
							client.outBuffer.writeByte(ByteReader.keyCache.value * 1330568289, -725264376);
							client.outBuffer.writeByte(client.tradeChatMode * -2025012133, -1648390454);
							continue;
						}
						if (opcode == 5002) {
							String name = Collision.stringStack[--stringPointer];
							intPointer -= 2;
							int reason = Collision.intStack[intPointer];
							int flag = Collision.intStack[intPointer + 1];
							client.outBuffer.writeEncryptedInt(10, -262647487);
							// The size byte counts the name and the two bytes that follow it, the
							// reason and the flag.
							client.outBuffer.writeByte(ArchiveCursor.cStringLength(name, (byte) 50) + 2, -724865044);
							client.outBuffer.writeCString(name, (byte) 109);
							// The script's reason is 1-based and is sent 0-based.
							client.outBuffer.writeByte(reason - 1, -1770256757);
							client.outBuffer.writeByte(flag, -211908020);
							continue;
						}
						if (opcode == 5003) {
							intPointer -= 2;
							// Opcodes 5003 and 5004 always push two ints and three strings, using
							// -1, 0 and empty strings when nothing is found, so scripts can pop a
							// fixed shape. Null strings are pushed as "".
							SceneObjectSpawn spawn = CacheRegistry.getGroupEntry(Collision.intStack[intPointer], Collision.intStack[intPointer + 1]);
							if (spawn != null) {
								Collision.intStack[intPointer++] = spawn.serial * 870241633;
								Collision.intStack[intPointer++] = spawn.createdTick * 1200897509;
								Collision.stringStack[stringPointer++] = null != spawn.name ? spawn.name : "";
								Collision.stringStack[stringPointer++] = spawn.label != null ? spawn.label : "";
								Collision.stringStack[stringPointer++] = null != spawn.extraData ? spawn.extraData : "";
								continue;
							}
							Collision.intStack[intPointer++] = -1;
							Collision.intStack[intPointer++] = 0;
							Collision.stringStack[stringPointer++] = "";
							Collision.stringStack[stringPointer++] = "";
							Collision.stringStack[stringPointer++] = "";
							continue;
						}
						if (opcode == 5004) {
							int id = Collision.intStack[--intPointer];
							// Opcode 5004 looks the entry up in CacheRegistry.itemCache by one id
							// and pushes typeCode where 5003 pushes serial.
							SceneObjectSpawn spawn = (SceneObjectSpawn) CacheRegistry.itemCache.getNode(id);
							if (null != spawn) {
								Collision.intStack[intPointer++] = spawn.typeCode * -2055125065;
								Collision.intStack[intPointer++] = spawn.createdTick * 1200897509;
								Collision.stringStack[stringPointer++] = null != spawn.name ? spawn.name : "";
								Collision.stringStack[stringPointer++] = null != spawn.label ? spawn.label : "";
								Collision.stringStack[stringPointer++] = null != spawn.extraData ? spawn.extraData : "";
								continue;
							}
							Collision.intStack[intPointer++] = -1;
							Collision.intStack[intPointer++] = 0;
							Collision.stringStack[stringPointer++] = "";
							Collision.stringStack[stringPointer++] = "";
							Collision.stringStack[stringPointer++] = "";
							continue;
						}
						if (5005 == opcode) {
							// Opcode 5005 pushes -1 before any private mode is set.
							if (null == ByteReader.keyCache) {
								Collision.intStack[intPointer++] = -1;
								continue;
							}
							Collision.intStack[intPointer++] = ByteReader.keyCache.value * 1330568289;
							continue;
						}
						if (5008 == opcode) {
							// Opcode 5008 pops the message and chat type. The message may start
							// with a colour prefix, matched ignoring case, which is removed and
							// chosen as colour 0 to 11.
							String message = Collision.stringStack[--stringPointer];
							int chatType = Collision.intStack[--intPointer];
							String lowerMessage = message.toLowerCase();
							int color = 0;
							// Only one colour prefix is stripped. The check uses the lowercased
							// original, and the first table that matches wins.
							if (lowerMessage.startsWith(StringTable.PREFIX_A)) {
								color = 0;
								message = message.substring(StringTable.PREFIX_A.length());
							} else if (lowerMessage.startsWith(StringTable.PREFIX_B)) {
								color = 1;
								message = message.substring(StringTable.PREFIX_B.length());
							} else if (lowerMessage.startsWith(StringTable.PREFIX_C)) {
								color = 2;
								message = message.substring(StringTable.PREFIX_C.length());
							} else if (lowerMessage.startsWith(StringTable.PREFIX_D)) {
								color = 3;
								message = message.substring(StringTable.PREFIX_D.length());
							} else if (lowerMessage.startsWith(StringTable.PREFIX_E)) {
								color = 4;
								message = message.substring(StringTable.PREFIX_E.length());
							} else if (lowerMessage.startsWith(StringTable.PREFIX_F)) {
								color = 5;
								message = message.substring(StringTable.PREFIX_F.length());
							} else if (lowerMessage.startsWith(StringTable.PREFIX_G)) {
								color = 6;
								message = message.substring(StringTable.PREFIX_G.length());
							} else if (lowerMessage.startsWith(StringTable.PREFIX_H)) {
								color = 7;
								message = message.substring(StringTable.PREFIX_H.length());
							} else if (lowerMessage.startsWith(StringTable.PREFIX_I)) {
								color = 8;
								message = message.substring(StringTable.PREFIX_I.length());
							} else if (lowerMessage.startsWith(StringTable.PREFIX_J)) {
								color = 9;
								message = message.substring(StringTable.PREFIX_J.length());
							} else if (lowerMessage.startsWith(StringTable.PREFIX_K)) {
								color = 10;
								message = message.substring(StringTable.PREFIX_K.length());
							} else if (lowerMessage.startsWith(StringTable.PREFIX_L)) {
								color = 11;
								message = message.substring(StringTable.PREFIX_L.length());
							} else if (client.languageId * 1017874057 != 0) {
								if (lowerMessage.startsWith(StringTable.PREFIX_M)) {
									color = 0;
									message = message.substring(StringTable.PREFIX_M.length());
								} else if (lowerMessage.startsWith(StringTable.PREFIX_N)) {
									color = 1;
									message = message.substring(StringTable.PREFIX_N.length());
								} else if (lowerMessage.startsWith(StringTable.PREFIX_O)) {
									color = 2;
									message = message.substring(StringTable.PREFIX_O.length());
								} else if (lowerMessage.startsWith(StringTable.PREFIX_P)) {
									color = 3;
									message = message.substring(StringTable.PREFIX_P.length());
								} else if (lowerMessage.startsWith(StringTable.PREFIX_Q)) {
									color = 4;
									message = message.substring(StringTable.PREFIX_Q.length());
								} else if (lowerMessage.startsWith(StringTable.PREFIX_R)) {
									color = 5;
									message = message.substring(StringTable.PREFIX_R.length());
								} else if (lowerMessage.startsWith(StringTable.PREFIX_S)) {
									color = 6;
									message = message.substring(StringTable.PREFIX_S.length());
								} else if (lowerMessage.startsWith(StringTable.PREFIX_T)) {
									color = 7;
									message = message.substring(StringTable.PREFIX_T.length());
								} else if (lowerMessage.startsWith(StringTable.PREFIX_U)) {
									color = 8;
									message = message.substring(StringTable.PREFIX_U.length());
								} else if (lowerMessage.startsWith(StringTable.PREFIX_V)) {
									color = 9;
									message = message.substring(StringTable.PREFIX_V.length());
								} else if (lowerMessage.startsWith(StringTable.PREFIX_W)) {
									color = 10;
									message = message.substring(StringTable.PREFIX_W.length());
								} else if (lowerMessage.startsWith(StringTable.PREFIX_X)) {
									color = 11;
									message = message.substring(StringTable.PREFIX_X.length());
								}
							}
							// After the colour prefix, the rest is lowercased again and checked
							// for one effect prefix. This gives effect 1 to 5, or 0 when none
							// matches.
							String lowerRemainder = message.toLowerCase();
							int effect = 0;
							if (lowerRemainder.startsWith(StringTable.SUFFIX_A)) {
								effect = 1;
								message = message.substring(StringTable.SUFFIX_A.length());
							} else if (lowerRemainder.startsWith(StringTable.SUFFIX_B)) {
								effect = 2;
								message = message.substring(StringTable.SUFFIX_B.length());
							} else if (lowerRemainder.startsWith(StringTable.SUFFIX_C)) {
								effect = 3;
								message = message.substring(StringTable.SUFFIX_C.length());
							} else if (lowerRemainder.startsWith(StringTable.SUFFIX_D)) {
								effect = 4;
								message = message.substring(StringTable.SUFFIX_D.length());
							} else if (lowerRemainder.startsWith(StringTable.SUFFIX_E)) {
								effect = 5;
								message = message.substring(StringTable.SUFFIX_E.length());
							} else if (0 != client.languageId * 1017874057) {
								if (lowerRemainder.startsWith(StringTable.SUFFIX_F)) {
									effect = 1;
									message = message.substring(StringTable.SUFFIX_F.length());
								} else if (lowerRemainder.startsWith(StringTable.SUFFIX_G)) {
									effect = 2;
									message = message.substring(StringTable.SUFFIX_G.length());
								} else if (lowerRemainder.startsWith(StringTable.SUFFIX_H)) {
									effect = 3;
									message = message.substring(StringTable.SUFFIX_H.length());
								} else if (lowerRemainder.startsWith(StringTable.SUFFIX_I)) {
									effect = 4;
									message = message.substring(StringTable.SUFFIX_I.length());
								} else if (lowerRemainder.startsWith(StringTable.SUFFIX_J)) {
									effect = 5;
									message = message.substring(StringTable.SUFFIX_J.length());
								}
							}
							// The frame starts with a placeholder size byte of 0, which is patched
							// once the payload length is known.
							client.outBuffer.writeEncryptedInt(210, -1943300172);
							client.outBuffer.writeByte(0, -1468431030);
							// The start is taken after the placeholder, so the patched size counts
							// only the bytes written after it.
							int sizeStart = client.outBuffer.position * 1736753585;
							client.outBuffer.writeByte(chatType, -1355829847);
							client.outBuffer.writeByte(color, -1286350231);
							client.outBuffer.writeByte(effect, -1473662082);
							ByteReader buffer = client.outBuffer;
							int length = message.length();
							byte[] encoded = new byte[length];
							// encode the text as CP-1252, unknown characters become '?'
							for (int i = 0; i < length; i++) {
								// Characters 1 to 127 and 160 to 255 map to themselves, listed
								// characters get their single-byte codes, and everything else
								// becomes '?' (63).
								char character = message.charAt(i);
								if (character > 0 && character < 128 || character >= 160 && character <= 255) {
									encoded[i] = (byte) character;
								} else if (character == 8364) {
									encoded[i] = -128;
								} else if (character == 8218) {
									encoded[i] = -126;
								} else if (character == 402) {
									encoded[i] = -125;
								} else if (character == 8222) {
									encoded[i] = -124;
								} else if (character == 8230) {
									encoded[i] = -123;
								} else if (character == 8224) {
									encoded[i] = -122;
								} else if (character == 8225) {
									encoded[i] = -121;
								} else if (character == 710) {
									encoded[i] = -120;
								} else if (character == 8240) {
									encoded[i] = -119;
								} else if (character == 352) {
									encoded[i] = -118;
								} else if (character == 8249) {
									encoded[i] = -117;
								} else if (character == 338) {
									encoded[i] = -116;
								} else if (character == 381) {
									encoded[i] = -114;
								} else if (character == 8216) {
									encoded[i] = -111;
								} else if (character == 8217) {
									encoded[i] = -110;
								} else if (character == 8220) {
									encoded[i] = -109;
								} else if (character == 8221) {
									encoded[i] = -108;
								} else if (character == 8226) {
									encoded[i] = -107;
								} else if (character == 8211) {
									encoded[i] = -106;
								} else if (character == 8212) {
									encoded[i] = -105;
								} else if (character == 732) {
									encoded[i] = -104;
								} else if (character == 8482) {
									encoded[i] = -103;
								} else if (character == 353) {
									encoded[i] = -102;
								} else if (character == 8250) {
									encoded[i] = -101;
								} else if (character == 339) {
									encoded[i] = -100;
								} else if (character == 382) {
									encoded[i] = -98;
								} else if (character == 376) {
									encoded[i] = -97;
								} else {
									encoded[i] = 63;
								}
							}
							// The character count goes first, then the encodeBits output.
							buffer.writeSmart(encoded.length, (byte) -30);
							// encodeBits writes into the buffer's backing array at the current
							// position and returns how many bytes it wrote, and the position is
							// advanced by that count.
							buffer.position += SettingsConstants.cache.encodeBits(encoded, 0, encoded.length, buffer.data, buffer.position * 1736753585, 2065961349)
									* 1303963473;
							// The patch writes the number of bytes from sizeStart to the current
							// position into the placeholder.
							client.outBuffer.patchByte(client.outBuffer.position * 1736753585 - sizeStart, 1965418578);
							continue;
						}
						// Opcode 5009 sends a private message: the recipient pops from the deeper
						// slot and the message text from the top.
						if (5009 == opcode) {
							stringPointer -= 2;
							String recipient = Collision.stringStack[stringPointer];
							String message = Collision.stringStack[1 + stringPointer];
							client.outBuffer.writeEncryptedInt(57, -1384142102);
							// The frame's size field is a short, so the payload can be longer than
							// one byte can count; patchShort fills it in at the end.
							client.outBuffer.writeShort(0, -1715605405);
							int sizeStart = client.outBuffer.position * 1736753585;
							client.outBuffer.writeCString(recipient, (byte) 18);
							ByteReader buffer = client.outBuffer;
							int length = message.length();
							byte[] encoded = new byte[length];
							// encode the text as CP-1252, unknown characters become '?'
							for (int i = 0; i < length; i++) {
								char character = message.charAt(i);
								if (character > 0 && character < 128 || character >= 160 && character <= 255) {
									encoded[i] = (byte) character;
								} else if (character == 8364) {
									encoded[i] = -128;
								} else if (character == 8218) {
									encoded[i] = -126;
								} else if (character == 402) {
									encoded[i] = -125;
								} else if (character == 8222) {
									encoded[i] = -124;
								} else if (character == 8230) {
									encoded[i] = -123;
								} else if (character == 8224) {
									encoded[i] = -122;
								} else if (character == 8225) {
									encoded[i] = -121;
								} else if (character == 710) {
									encoded[i] = -120;
								} else if (character == 8240) {
									encoded[i] = -119;
								} else if (character == 352) {
									encoded[i] = -118;
								} else if (character == 8249) {
									encoded[i] = -117;
								} else if (character == 338) {
									encoded[i] = -116;
								} else if (character == 381) {
									encoded[i] = -114;
								} else if (character == 8216) {
									encoded[i] = -111;
								} else if (character == 8217) {
									encoded[i] = -110;
								} else if (character == 8220) {
									encoded[i] = -109;
								} else if (character == 8221) {
									encoded[i] = -108;
								} else if (character == 8226) {
									encoded[i] = -107;
								} else if (character == 8211) {
									encoded[i] = -106;
								} else if (character == 8212) {
									encoded[i] = -105;
								} else if (character == 732) {
									encoded[i] = -104;
								} else if (character == 8482) {
									encoded[i] = -103;
								} else if (character == 353) {
									encoded[i] = -102;
								} else if (character == 8250) {
									encoded[i] = -101;
								} else if (character == 339) {
									encoded[i] = -100;
								} else if (character == 382) {
									encoded[i] = -98;
								} else if (character == 376) {
									encoded[i] = -97;
								} else {
									encoded[i] = 63;
								}
							}
							buffer.writeSmart(encoded.length, (byte) -109);
							buffer.position += SettingsConstants.cache.encodeBits(encoded, 0, encoded.length, buffer.data, buffer.position * 1736753585, 1830722420)
									* 1303963473;
							// The size counts the recipient string plus the encoded message, that
							// is, all bytes written after the placeholder.
							client.outBuffer.patchShort(client.outBuffer.position * 1736753585 - sizeStart, (byte) 0);
							continue;
						}
						if (5015 == opcode) {
							String name;
							// Opcode 5015 pushes "" when there is no local player or no name yet.
							if (null != Player.localPlayer && Player.localPlayer.name != null) {
								name = Player.localPlayer.name;
							} else {
								name = "";
							}
							Collision.stringStack[stringPointer++] = name;
							continue;
						}
						if (opcode == 5016) {
							Collision.intStack[intPointer++] = client.tradeChatMode * -2025012133;
							continue;
						}
						if (5017 == opcode) {
							int id = Collision.intStack[--intPointer];
							// Opcode 5017 pushes the size that Resampler.getCachedSize reports for
							// the popped id.
							Collision.intStack[intPointer++] = Resampler.getCachedSize(id, 649504743);
							continue;
						}
						if (opcode == 5018) {
							int id = Collision.intStack[--intPointer];
							int[] intStack = Collision.intStack;
							int resultIndex = intPointer++;
							// Opcode 5018 pushes the serial of the entry before this one in its
							// list. It pushes -1 when the id is unknown or the previous link is
							// the list's sentinel, meaning this entry is first.
							SceneObjectSpawn spawn = (SceneObjectSpawn) CacheRegistry.itemCache.getNode(id);
							int result;
							if (spawn == null) {
								result = -1;
							} else if (CacheRegistry.spriteIndex.sentinel == spawn.prev2) {
								result = -1;
							} else {
								result = ((SceneObjectSpawn) spawn.prev2).serial * 870241633;
							}
							intStack[resultIndex] = result;
							continue;
						}
						if (5019 == opcode) {
							int id = Collision.intStack[--intPointer];
							// Opcode 5019 pushes what CacheNode.findLinkedIndex returns for the
							// popped id.
							Collision.intStack[intPointer++] = CacheNode.findLinkedIndex(id, 1335798749);
							continue;
						}
						if (opcode == 5020) {
							// Opcode 5020 passes the popped text to ArchiveLoader2.handleCommand.
							ArchiveLoader2.handleCommand(Collision.stringStack[--stringPointer], (byte) 7);
							continue;
						}
						if (5021 == opcode) {
							// The filter is stored lowercased and trimmed, and opcode 5022 returns
							// that stored form, not the text as given.
							client.filterText = Collision.stringStack[--stringPointer].toLowerCase().trim();
							continue;
						}
						if (opcode == 5022) {
							Collision.stringStack[stringPointer++] = client.filterText;
							continue;
						}
					}
				}
				// Opcodes from 5300 on are tested with separate checks after the range chain.
				// Anything they do not match reaches the exception at the bottom of the loop.
				if (opcode < 5400) {
					if (opcode == 5306) {
						// Opcode 5306 pushes what MidiPlayer.getOutputChannels reports.
						Collision.intStack[intPointer++] = MidiPlayer.getOutputChannels(-750586447);
						continue;
					}
					if (opcode == 5307) {
						// Only modes 1 and 2 are accepted; other values are popped and ignored.
						// Mode 2 makes the client resizable and mode 1 fixed.
						int mode = Collision.intStack[--intPointer];
						if (mode != 1 && 2 != mode) {
							continue;
						}
						client.resizeTimestamp = 0L;
						if (mode >= 2) {
							client.resizable = true;
						} else {
							client.resizable = false;
						}
						ZoneBuffer.resizeClient(-476741378);
						// The server is told about the new size only once gameState has reached
						// 25; before that, only the local resize and redraw happen.
						if (client.gameState * -684224463 >= 25) {
							client.outBuffer.writeEncryptedInt(141, -1062902656);
							client.outBuffer.writeByte(MidiPlayer.getOutputChannels(451786431), -610820426);
							client.outBuffer.writeShort(WidgetHelper.selectedCount * 2104430923, 67794770);
							client.outBuffer.writeShort(HuffmanCodec.sharedCounter * -1064642111, 324219759);
						}
						SceneRenderer.needsRedraw = true;
						continue;
					}
					if (5308 == opcode) {
						// Opcode 5308 pushes the stored cache serial; 5309 stores only 1 or 2 and
						// saves immediately.
						Collision.intStack[intPointer++] = SpriteRegistry.cacheStore.serial * 1158077189;
						continue;
					}
					if (opcode == 5309) {
						int mode = Collision.intStack[--intPointer];
						if (mode != 1 && 2 != mode) {
							continue;
						}
						SpriteRegistry.cacheStore.serial = mode * 1292679629;
						ModelArchive.flushSave();
						continue;
					}
				}
				// Both values are popped even while input is locked, so the stack stays balanced
				// and only the camera update is skipped.
				if (opcode < 5600 && opcode == 5504) {
					intPointer -= 2;
					int x = Collision.intStack[intPointer];
					int y = Collision.intStack[intPointer + 1];
					if (!client.inputLocked) {
						client.cameraPitch = x * -1054721373;
						client.cameraYaw = y * -1768657929;
					}
					continue;
				}
				if (opcode < 5700 && opcode == 5630) {
					// Opcode 5630 sets the cursor mode to one fixed value and pops nothing.
					client.cursorMode = 1098944898;
					continue;
				}
				if (opcode < 6300) {
					if (opcode == 6200) {
						intPointer -= 2;
						// Dimensions are cast to short before the check, so large values can wrap.
						// 40000 becomes -25536 and is replaced by the default 256 like any
						// non-positive value.
						client.viewWidthA = (short) Collision.intStack[intPointer];
						if (client.viewWidthA <= 0) {
							client.viewWidthA = 256;
						}
						// The defaults are 205 for view A's height and, in 6201, 256 and 320 for
						// view B.
						client.viewHeightA = (short) Collision.intStack[1 + intPointer];
						if (client.viewHeightA <= 0) {
							client.viewHeightA = 205;
						}
						continue;
					}
					if (opcode == 6201) {
						intPointer -= 2;
						client.viewWidthB = (short) Collision.intStack[intPointer];
						if (client.viewWidthB <= 0) {
							client.viewWidthB = 256;
						}
						client.viewHeightB = (short) Collision.intStack[intPointer + 1];
						if (client.viewHeightB <= 0) {
							client.viewHeightB = 320;
						}
						continue;
					}
					if (6202 == opcode) {
						intPointer -= 4;
						// Opcode 6202 pops minimum width, maximum width, minimum height and
						// maximum height. A non-positive minimum becomes 1, and a non-positive
						// maximum becomes 32767.
						client.minW = (short) Collision.intStack[intPointer];
						if (client.minW <= 0) {
							client.minW = 1;
						}
						client.maxW = (short) Collision.intStack[1 + intPointer];
						if (client.maxW <= 0) {
							client.maxW = 32767;
						} else if (client.maxW < client.minW) {
							client.maxW = client.minW;
						}
						client.minH = (short) Collision.intStack[intPointer + 2];
						if (client.minH <= 0) {
							client.minH = 1;
						}
						client.maxH = (short) Collision.intStack[3 + intPointer];
						if (client.maxH <= 0) {
							client.maxH = 32767;
							continue;
						}
						if (client.maxH < client.minH) {
							client.maxH = client.minH;
						}
						continue;
					}
					if (opcode == 6203) {
						// Opcode 6203 lays out the viewport at the hover widget's size, then
						// pushes the resulting client.viewWidth and viewHeight. Without a hover
						// widget it pushes -1 twice.
						if (null != client.hoverWidget) {
							ModelArchive.layoutViewport(0, 0, client.hoverWidget.width * 2096072399, client.hoverWidget.height * 539675235, false, -82959261);
							Collision.intStack[intPointer++] = client.viewWidth * -476732681;
							Collision.intStack[intPointer++] = client.viewHeight * -186527881;
							continue;
						}
						Collision.intStack[intPointer++] = -1;
						Collision.intStack[intPointer++] = -1;
						continue;
					}
					if (6204 == opcode) {
						// Opcode 6204 pushes view B's width and height, and 6205 pushes view A's.
						Collision.intStack[intPointer++] = client.viewWidthB;
						Collision.intStack[intPointer++] = client.viewHeightB;
						continue;
					}
					if (opcode == 6205) {
						Collision.intStack[intPointer++] = client.viewWidthA;
						Collision.intStack[intPointer++] = client.viewHeightA;
						continue;
					}
				}
				if (opcode < 6600) {
					if (6500 == opcode) {
						// Opcode 6500 pushes 1 when Item.loadEntries returns true.
						Collision.intStack[intPointer++] = Item.loadEntries() ? 1 : 0;
						continue;
					}
					if (6501 == opcode) {
						// Opcode 6501 rewinds the entry cursor and then reads like 6502, so it
						// returns the first entry.
						Item.sortMode = 0;
						Item entry;
						// The cursor advances only while it is below the loaded count. Once past
						// the end, the defaults are pushed.
						if (Item.sortMode * 1421591807 < Item.loadedCount * 1121294703) {
							entry = SceneUpdater.streamCache[(Item.sortMode -= 2002044161) * 1421591807 - 1];
						} else {
							entry = null;
						}
						if (null != entry) {
							// An entry is pushed as ints and strings interleaved across the two
							// stacks: rank, flags, tag, count2, slot, label. The defaults -1, 0,
							// "", 0, 0, "" keep the same shape.
							Collision.intStack[intPointer++] = entry.rank * 1685233739;
							Collision.intStack[intPointer++] = entry.flags * 438674181;
							Collision.stringStack[stringPointer++] = entry.tag;
							Collision.intStack[intPointer++] = entry.count2 * -1139554955;
							Collision.intStack[intPointer++] = entry.slot * 1599434219;
							Collision.stringStack[stringPointer++] = entry.label;
							continue;
						}
						Collision.intStack[intPointer++] = -1;
						Collision.intStack[intPointer++] = 0;
						Collision.stringStack[stringPointer++] = "";
						Collision.intStack[intPointer++] = 0;
						Collision.intStack[intPointer++] = 0;
						Collision.stringStack[stringPointer++] = "";
						continue;
					}
					if (6502 == opcode) {
						Item entry;
						if (Item.sortMode * 1421591807 < Item.loadedCount * 1121294703) {
							entry = SceneUpdater.streamCache[(Item.sortMode -= 2002044161) * 1421591807 - 1];
						} else {
							entry = null;
						}
						if (null != entry) {
							Collision.intStack[intPointer++] = entry.rank * 1685233739;
							Collision.intStack[intPointer++] = entry.flags * 438674181;
							Collision.stringStack[stringPointer++] = entry.tag;
							Collision.intStack[intPointer++] = entry.count2 * -1139554955;
							Collision.intStack[intPointer++] = entry.slot * 1599434219;
							Collision.stringStack[stringPointer++] = entry.label;
							continue;
						}
						Collision.intStack[intPointer++] = -1;
						Collision.intStack[intPointer++] = 0;
						Collision.stringStack[stringPointer++] = "";
						Collision.intStack[intPointer++] = 0;
						Collision.intStack[intPointer++] = 0;
						Collision.stringStack[stringPointer++] = "";
						continue;
					}
					if (6506 == opcode) {
						int rank = Collision.intStack[--intPointer];
						Item entry = null;
						// Opcode 6506 scans the loaded entries for the first with the popped rank.
						for (int i = 0; i < Item.loadedCount * 1121294703; i++) {
							if (rank == SceneUpdater.streamCache[i].rank * 1685233739) {
								entry = SceneUpdater.streamCache[i];
								break;
							}
						}
						if (entry != null) {
							Collision.intStack[intPointer++] = entry.rank * 1685233739;
							Collision.intStack[intPointer++] = entry.flags * 438674181;
							Collision.stringStack[stringPointer++] = entry.tag;
							Collision.intStack[intPointer++] = entry.count2 * -1139554955;
							Collision.intStack[intPointer++] = entry.slot * 1599434219;
							Collision.stringStack[stringPointer++] = entry.label;
							continue;
						}
						Collision.intStack[intPointer++] = -1;
						Collision.intStack[intPointer++] = 0;
						Collision.stringStack[stringPointer++] = "";
						Collision.intStack[intPointer++] = 0;
						Collision.intStack[intPointer++] = 0;
						Collision.stringStack[stringPointer++] = "";
						continue;
					}
					if (6507 == opcode) {
						intPointer -= 4;
						// Opcode 6507 pops a key and a direction flag twice, in push order, and
						// passes them to Item.sortAllAscending.
						Item.sortAllAscending(Collision.intStack[intPointer], 1 == Collision.intStack[1 + intPointer], Collision.intStack[intPointer + 2], Collision.intStack[3 + intPointer] == 1);
						continue;
					}
					if (6511 == opcode) {
						int index = Collision.intStack[--intPointer];
						// Opcode 6511 reads by position with a range check, using the same
						// defaults when out of range.
						if (index >= 0 && index < Item.loadedCount * 1121294703) {
							Item entry = SceneUpdater.streamCache[index];
							Collision.intStack[intPointer++] = entry.rank * 1685233739;
							Collision.intStack[intPointer++] = entry.flags * 438674181;
							Collision.stringStack[stringPointer++] = entry.tag;
							Collision.intStack[intPointer++] = entry.count2 * -1139554955;
							Collision.intStack[intPointer++] = entry.slot * 1599434219;
							Collision.stringStack[stringPointer++] = entry.label;
							continue;
						}
						Collision.intStack[intPointer++] = -1;
						Collision.intStack[intPointer++] = 0;
						Collision.stringStack[stringPointer++] = "";
						Collision.intStack[intPointer++] = 0;
						Collision.intStack[intPointer++] = 0;
						Collision.stringStack[stringPointer++] = "";
						continue;
					}
				}
				// Any opcode no handler matched ends the run here, and the report shows the
				// opcode.
				throw new IllegalStateException();
			}
		} catch (Exception exception) {
			// The report text is the current script's name, then each caller from innermost to
			// outermost, then the opcode.
			StringBuilder builder = new StringBuilder(30);
			builder.append("").append(script.debugName).append(" ");
			// The frame depth is still that of the failing call, so the walk covers exactly the
			// scripts active at the time.
			for (int frameIndex = Collision.frameDepth * 569712483 - 1; frameIndex >= 0; frameIndex--) {
				builder.append("").append(Collision.frames[frameIndex].connection.debugName).append(" ");
			}
			// For the id-based 2000-series forms, the opcode has already been reduced by 1000, so
			// the report shows the 1000-series number.
			builder.append("").append(opcode);
			GameClient.reportError(builder.toString(), exception, (byte) 1);
			// Errors are reported and swallowed, and the caller of execute only sees a normal
			// return.
			return;
		}
	}

	/**
	 * Constructing the class throws Error, so execute is used only as a static method.
	 */
	ScriptInterpreter() throws Throwable {
		throw new Error();
	}
}
