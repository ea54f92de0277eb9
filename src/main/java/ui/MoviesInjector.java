package ui;

/** Marks the component that injects this screen; its fields are read from di.AppComponent. */
public interface MoviesInjector {
}
