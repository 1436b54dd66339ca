/**
 * Applies the client setting a player variable drives when its value changes. The setting is the
 * type of the variable's definition (CameraState.value); type 0 drives none. The types are this
 * client's contract with its config archive:
 * 1 brightness (values 1 to 4, brightest first), 2 music volume, 3 sound effect volume and
 * 4 area sound volume (values 0 for off to 4 for full), 5 mouse buttons (1: one button, the menu
 * opens on a left click when more than one option is shown), 6 player attack option and 7 NPC
 * attack option (0 by combat level, 1 always a right-click option, 2 always a left-click option),
 * 8 item insert mode (1: an item dragged onto another is inserted instead of swapped).
 */
public class VarpEvents {

    static void onVarpChanged(int varp, short guard) {
        int type = CameraState.getDefinition(varp).value * -1238798311;
        if (type == 0) {
            return;
        }
        int value = Varps.clientValues[varp];
        if (type == 1) {
            if (value >= 1 && value <= 4) {
                double brightness = 1.0D - value * 0.1D;
                LightingData.setZoom(brightness);
                ((CameraController) LightingData.textures).setRate(brightness);
                ConfigDefinition.spriteCache.clear();
                Client.fullRedraw = true;
            }
        } else if (type == 2) {
            setMusicVolume(level(value, 255));
        } else if (type == 3) {
            client.ambientVolume = level(value, 127) * 1662082887;
        } else if (type == 4) {
            client.effectScale = level(value, 127) * -686185069;
        } else if (type == 5) {
            client.selectedMode = value * 1673570755;
        } else if (type == 6) {
            Client.currentMode = attackMode(value);
        } else if (type == 7) {
            client.ownerId = attackMode(value);
        } else if (type == 8) {
            client.insertMode = value * -1488140935;
        }
    }

    /** Values 0 to 4 in equal steps from silent to full. */
    static int level(int value, int full) {
        if (value < 0) {
            value = 0;
        } else if (value > 4) {
            value = 4;
        }
        return value * full / 4;
    }

    static ModeType attackMode(int value) {
        return value == 1 ? ModeType.MODE_A : value == 2 ? ModeType.MODE_B : ModeType.DEFAULT;
    }

    /**
     * Silence stops the song; from silence the current track starts again; otherwise the playing
     * song (or the one waiting to start) takes the new volume.
     */
    static void setMusicVolume(int volume) {
        int previous = client.trackVolume * -250760527;
        if (volume == previous) {
            return;
        }
        client.trackVolume = volume * 361977425;
        int track = client.currentTrack * -759346757;
        if (volume == 0) {
            FlowControl.clearState();
            client.flashing = false;
        } else if (previous == 0) {
            if (track != -1) {
                ResourceLoader.setViewport(ArchiveLoader2.pendingRequest, track, 0, volume, false, (byte) 0);
                client.flashing = false;
            }
        } else {
            FlowControl.queueValue(volume);
        }
    }
}
