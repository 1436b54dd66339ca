// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
// The "::" commands, all handled here. The chat line's script (script 0, Content.scripts) hands a line
// that starts with "::" to the client's command path (script opcode 5020, ArchiveLoader2.handleCommand):
// the client runs its own commands (toggleroof, displayfps, ...), then sends the line without the "::"
// as client packet 231, which World.handle passes to run() below.
// To add a command: one case in run() that calls the area's code in one line, its entry in HELP, and
// a line in the README's list of chat commands. answer() shows a line in the chat line as a game
// message (server packet 78, kept in the client's chat history as type 0) and logs it.
package standin;

import java.io.*;

import static standin.StandInServer.*;

final class Commands {
    static final String HELP = "::help, ::pos, ::tele x y, ::hint [me|other|npc|off], ::reboot N, ::offer slot buy|sell item count price [done], ::offer slot clear, ::trades [item], ::minimap 0|1|2, ::drop, ::clear, ::instance, ::leave, ::hit [me], ::anim [me], ::gfx [me], ::say [me] text, ::projectile, ::tilegfx, ::teleport x y, ::reset, ::loc, " + SystemJobs.HELP + ", " + Panels.HELP;

    static void run(Game g, String line) throws IOException {
        log(g.name + ": command ::" + line);
        String[] w = line.trim().split(" +");
        try {
            command(g, w);
        } catch (RuntimeException e) {
            answer(g, "::" + line + ": wrong arguments (::help lists the commands)");
        }
    }

    static void command(Game g, String[] w) throws IOException {
        switch (w[0].toLowerCase()) {
            case "help": answer(g, "Commands: " + HELP); break;
            case "pos": answer(g, "At " + (base() + g.x) + "," + (base() + g.y) + " (region tile " + g.x + "," + g.y + ")"); break;
            case "tele": teleport(g, Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
            case "hit": case "anim": case "gfx": case "say": case "projectile": case "tilegfx": case "teleport": case "reset": case "loc": Players.command(g, w); break;
            case "hint": case "reboot": Hints.command(g, w); break;
            case "offer": case "trades": case "minimap": Trades.command(g, w); break;
            case "drop": Locations.drop(g); break;
            case "clear": Locations.clear(g); break;
            case "instance": case "leave": Locations.region(g, w[0].equalsIgnoreCase("instance")); break;
            case "cammove": case "camlook": case "shake": case "camreset": case "song": case "jingle": case "areasound": case "check": case "uid": case "dns": case "hop": case "cookie": case "droplink": case "outage": case "malformed": SystemJobs.command(g, w); break;
            case "text": case "colour": case "hide": case "move": case "scroll": case "seq": case "model": case "npcmodel": case "playermodel": case "item": case "turn": case "mask": case "close": case "movesub": case "root": case "inv": case "invclear": case "invdrop": case "varp": case "varsync": case "varreset": case "input": Panels.command(g, w); break;
            // the client's own commands (ArchiveLoader2.handleCommand): nothing for the server to do
            case "toggleroof": case "displayfps": case "fpson": case "fpsoff": case "gc": case "clientdrop": case "errortest": break;
            default: answer(g, "No command ::" + w[0] + " (::help lists them)");
        }
    }

    /** A game message: type 0 (readUSmartOffset), no sender name, the text. */
    static void answer(Game g, String text) throws IOException {
        log(g.name + ": answer '" + text + "'");
        g.send(World.GAME_MESSAGE, new Buf().b(0).b(0).str(text).get());
        g.flush();
    }

    static int base() {
        return (World.chunk() - 6) * 8;
    }

    /** To absolute tile x, y within the loaded region (the player update's teleport with appearance). */
    static void teleport(Game g, int x, int y) throws IOException {
        synchronized (g) {
            g.x = Math.max(1, Math.min(102, x - base()));
            g.y = Math.max(1, Math.min(102, y - base()));
            g.tx = -1;
            g.send(World.PLAYER_UPDATE, World.playerUpdate(g, new int[0], true, null));
            g.flush();
        }
        answer(g, "At " + (base() + g.x) + "," + (base() + g.y));
    }
}
