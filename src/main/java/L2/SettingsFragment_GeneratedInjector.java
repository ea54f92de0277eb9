package L2;

/** Marks the component that injects this screen; its fields are read from di.AppComponent. */
public interface SettingsFragment_GeneratedInjector {
}
