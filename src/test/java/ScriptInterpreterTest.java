import static org.junit.Assert.*;

import org.junit.Test;

/** Client scripts loaded by ConfigLoader.loadDefinition and run by ScriptInterpreter.execute. */
public class ScriptInterpreterTest {

    /** Script files by id: name, instructions, then count, int/string locals, int/string args. */
    static final java.util.Map<Integer, byte[]> SCRIPTS = new java.util.HashMap<Integer, byte[]>();

    static final class Script {
        final DefinitionsTest.Rec rec = new DefinitionsTest.Rec();
        int count;
        Script(String name) { rec.str(name); }
        Script op(int opcode, int operand) {
            rec.s(opcode);
            if (opcode < 100 && opcode != 21 && opcode != 38 && opcode != 39) rec.i(operand); else rec.b(operand);
            count++;
            return this;
        }
        Script str(String text) { rec.s(3).str(text); count++; return this; }
        void save(int id, int intLocals, int stringLocals, int intArgs, int stringArgs) {
            rec.i(count).s(intLocals, stringLocals, intArgs, stringArgs);
            SCRIPTS.put(id, rec.out.toByteArray());
        }
    }

    static void run(Object... slots) {
        ArchiveStore.archive = new ResourceRequest(null, null, 0, false, false, false) {
            public byte[] getFile(int group, int file, byte guard) { return SCRIPTS.get(group); }
        };
        SequenceDefinition.cache.clear();
        MapArchive event = new MapArchive();
        event.slots = slots;
        ScriptInterpreter.execute(event, 1000, (byte) 0);
    }

    @Test
    public void argumentsLocalsArithmeticJumpsAndConcat() {
        new Script("calc").op(33, 0).op(33, 1).op(4000, 0).op(34, 0).op(33, 0).op(0, 10).op(10, 2)
                .op(0, 999).op(21, 0).str("b").op(35, 0).op(37, 2).op(33, 0).op(21, 0).save(500, 2, 1, 0, 0);
        run(500, 5, "a", 7);
        assertEquals(12, Collision.intStack[0]);
        assertEquals("ba", Collision.stringStack[0]);
        assertEquals(12, Collision.intLocals[0]);
        SequenceDefinition script = (SequenceDefinition) SequenceDefinition.cache.getEntry(500);
        assertEquals("calc", script.debugName);
        assertEquals(2, script.originX * -1926712411);
        assertEquals(1, script.originY * 171985369);
    }

    @Test
    public void callPassesArgumentsAndReturnsAndVarbitsStoreInTheirBits() {
        DefinitionsTest.FILES.put("14:30", new DefinitionsTest.Rec().b(1).s(3).b(4, 6).end());
        ConfigDefinition2.archive = DefinitionsTest.archive();
        ConfigDefinition2.cache.clear();
        new Script("sub").op(33, 0).op(33, 1).op(4001, 0).op(35, 0).str("!").op(37, 2).op(21, 0).save(501, 2, 1, 2, 1);
        new Script("main").op(0, 9).op(0, 4).str("x").op(40, 501).op(27, 30).op(25, 30).op(0, 9).op(27, 30)
                .op(25, 30).op(21, 0).save(502, 0, 0, 0, 0);
        Varps.clientValues[3] = 0x13F;
        run(502);
        assertEquals("x!", Collision.stringStack[0]);
        assertEquals(5, Collision.intStack[0]);
        assertEquals(0, Collision.intStack[1]);
        assertEquals(0, Collision.frameDepth * 569712483);
        assertEquals(0x10F, Varps.clientValues[3]);
        Varps.clientValues[3] = 0;
    }
}
