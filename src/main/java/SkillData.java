import java.util.Arrays;

/**
 * Which of the 25 skill slots are real skills; only those count toward the total level.
 */
public class SkillData {

	static boolean[] enabled = new boolean[25];

	static {
		Arrays.fill(enabled, true);
	}
}
