package ti.modules.titanium.ui;

/**
 * Same permission string as org.evvato.app.Manifest; both must change together.
 */
public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "org.evvato.app.permission.JPUSH_MESSAGE";
	}
}
