package skin;

/**
 * The skin used while none is set: no theme colours, so the fixed default colour applies.
 */
public class DefaultSkinConfig extends SkinConfig {
}
