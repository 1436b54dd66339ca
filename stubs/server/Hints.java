// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
package standin;

import java.io.*;

import static standin.StandInServer.*;

/** The hint arrow and the system update timer, driven by the "::" commands: "::hint" (an arrow over
 *  the tile two north of the player), "::hint me" (over the player), "::hint other" (over bob),
 *  "::hint npc" (over the guard), "::hint off", "::reboot N" (a system update in N server ticks of
 *  600 ms). The timer shows in a text line of the root interface whose load handler runs script 2
 *  (script opcode 3317, the client's stateTimer). */
final class Hints {
    static final int HINT_ARROW = 230, REBOOT_TIMER = 135, REBOOT_LINE = 16;

    /** Root child REBOOT_LINE, a modern text component (as Content.modern, load handler script 2),
     *  and script 2: when the timer (3317, in client ticks of 20 ms) is not 0, "System update in: "
     *  and the timer / 50 (seconds), else an empty text. */
    static void content() {
        Buf b = new Buf().b(255).b(4).s(0).s(8).s(300).s(500).s(16).b(0).b(0).b(0).b(0).s(0).b(0);
        b.s(1).str("").b(0).b(0).b(0).b(1).i(0xffff00);
        b.m(0).str("").b(0).b(0).b(0).b(0).str("");
        b.b(1).b(0).i(2);
        for (int handler = 1; handler < 18; handler++) b.b(0);
        Cache.put(Content.INTERFACES, Content.ROOT, REBOOT_LINE, b.b(0).b(0).b(0).get());
        Object[] show = {
                3317, 0, 0, 0, 8, "none",
                3, "System update in: ", 3317, 0, 0, 50, 4003, 0, 4100, 0, 0, REBOOT_LINE, 2112, 0, 21, 0,
                "none:", 3, "", 0, REBOOT_LINE, 2112, 0, 21, 0};
        Cache.put(Content.SCRIPTS, 2, 0, Content.assemble(show, 0, 0, 0));
    }

    /** "::hint [me|other|npc|off]" and "::reboot N" (Commands.command hands them here, the words without "::"). */
    static void command(Game g, String[] w) throws IOException {
        int base = (World.chunk() - 6) * 8;
        if (w[0].equals("hint")) {
            String arg = w.length > 1 ? w[1] : "";
            // type byte, then for 10 the player index (1, as Game.run gives it; bob's, Players.OTHER), for 1
            // the NPC index (the guard, Npcs.GUARD), for 2 the absolute tile x, y and the height above the
            // ground (SceneDrawer.drawHintArrow), for 0 nothing
            boolean player = arg.equals("me") || arg.equals("other");
            Buf p = new Buf().b(arg.equals("off") ? 0 : player ? 10 : arg.equals("npc") ? 1 : 2);
            if (player) p.s(arg.equals("me") ? 1 : Players.OTHER);
            else if (arg.equals("npc")) p.s(Npcs.GUARD);
            else if (!arg.equals("off")) p.s(base + g.x).s(base + g.y + 2).b(0);
            g.send(HINT_ARROW, p.get());
        } else {
            g.send(REBOOT_TIMER, new Buf().s(Math.min(65535, Integer.parseInt(w[1]))).get());
        }
        g.flush();
    }
}
