public class RenderOptions {

	/**
	 * High detail for location models; set from the client setting when the config archive is ready.
	 */
	static boolean enabled;
}
