/*
 * Supplies the constant 6 through BaseProvider's getValue.
 */
package story.editor;

import providers.BaseProvider;

public class SixProvider extends BaseProvider {

    @Override
    public int getValue() {
        return 6;
    }
}
