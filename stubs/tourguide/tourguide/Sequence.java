package tourguide.tourguide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the small working replacement for the tour guide library: the steps of a tour in
 * order, and the overlay whose colour and listener a step without its own uses.
 */
public class Sequence {
    public enum ContinueMethod {OverlayListener}

    List<TourGuide> steps = new ArrayList<>();
    Overlay defaultOverlay = new Overlay();

    public static class SequenceBuilder {
        Sequence sequence = new Sequence();

        public SequenceBuilder add(TourGuide... steps) {
            sequence.steps.addAll(Arrays.asList(steps));
            return this;
        }

        public SequenceBuilder setDefaultOverlay(Overlay overlay) {
            sequence.defaultOverlay = overlay;
            return this;
        }

        /** The steps are drawn without a pointer, so this takes only null. */
        public SequenceBuilder setDefaultPointer(Object pointer) {
            return this;
        }

        /** Taps on the overlay are the only way a step continues. */
        public SequenceBuilder setContinueMethod(ContinueMethod continueMethod) {
            return this;
        }

        public Sequence build() {
            return sequence;
        }
    }
}
