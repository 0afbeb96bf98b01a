package us.renmeto.builder;

/**
 * The builder for platforms before API 14. The support action mode covers them, so it builds the
 * same mode.
 */
public class LegacyActionModeBuilder extends ActionModeBuilder {
}
