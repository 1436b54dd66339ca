import static org.junit.Assert.*;

import org.junit.Test;

/** The scene's lighting pass after a region is built: models are lit as they stand, turned. */
public class SceneLightTest {

    /** A slanted triangle, so its shade depends on where the light comes from. */
    private static Model triangle(boolean turned) {
        Model model = new Model();
        int[][] corners = {{0, 0, 0}, {128, -40, 0}, {0, -90, 128}};
        model.vertexCount = 3;
        model.verticesX = new int[3];
        model.verticesY = new int[3];
        model.verticesZ = new int[3];
        for (int i = 0; i < 3; i++) {
            int x = corners[i][0];
            int z = corners[i][2];
            model.verticesX[i] = turned ? z : x;
            model.verticesY[i] = corners[i][1];
            model.verticesZ[i] = turned ? -x : z;
        }
        model.faceCount = 1;
        model.faceA = new int[] {0};
        model.faceB = new int[] {1};
        model.faceC = new int[] {2};
        model.faceColors = new short[] {(short) (20 << 10 | 4 << 7 | 60)};
        model.faceTextures = new short[] {-1};
        return model;
    }

    @Test
    public void buildLightingRelightsEachPlacedModelTurnedAsItStands() {
        AnimatedModel wall = triangle(false).light(64, 768, -30, -50, -30);
        wall.rotate90();
        int[] before = wall.colorsA.clone();
        SceneBuilder scene = new SceneBuilder(1, 4, 4, new int[1][5][5]);
        scene.addWall(0, 1, 1, 0, wall, null, 1, 0, 0, 0);
        scene.addFloorDecoration(0, 2, 2, 0, wall, 0, 0);

        scene.applyLighting(-50, -10, -50);

        AnimatedModel expected = triangle(true).light(64, 768, -50, -10, -50);
        assertArrayEquals(expected.colorsA, wall.colorsA);
        assertArrayEquals(expected.colorsB, wall.colorsB);
        assertArrayEquals(expected.colorsC, wall.colorsC);
        assertFalse(java.util.Arrays.equals(before, wall.colorsA));
    }
}
