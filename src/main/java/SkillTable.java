/**
 * Experience needed for each level: levelExperience[i] is the least experience for level i + 2.
 * Each level adds a quarter of (level + 300 * 2^(level / 7)) to the running total.
 */
public class SkillTable {
    static int[] levelExperience = new int[99];

    static {
        int points = 0;
        for (int level = 0; level < 99; ++level) {
            int next = level + 1;
            int step = (int) ((double) next + 300.0D * Math.pow(2.0D, (double) next / 7.0D));
            points += step;
            levelExperience[level] = points / 4;
        }
    }
}
