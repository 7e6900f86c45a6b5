package panels;

/**
 * Side panels a screen may offer; the screens here offer none.
 */
public interface PanelProvider {
}
