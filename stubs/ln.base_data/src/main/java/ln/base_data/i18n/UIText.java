package ln.base_data.i18n;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_locale.DataFormatContext;

/** Stand-in for the platform's text of the user interface, here in German only. */
public record UIText(String german) implements Data {

    public static UIText DE(String german) {
        return new UIText(german);
    }

    /** A text with placeholders, each replaced by the display text of a parameter. */
    public static Builder textDE(String german) {
        return new Builder(german);
    }

    @Override
    public Text format(DataFormatContext context) {
        return Text.valueOf(german);
    }

    public static final class Builder {

        private String german;

        private Builder(String german) {
            this.german = german;
        }

        public Builder param(String placeholder, Data value) {
            german = german.replace(placeholder, DisplayDataFormatContextManager.toDisplayString(value));
            return this;
        }

        public UIText build() {
            return new UIText(german);
        }
    }
}
