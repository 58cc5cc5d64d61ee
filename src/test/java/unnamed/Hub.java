package unnamed;


/** Steps through Host's screens with keys, for the hub tests. Screen numbers are Host.screens indexes. */
final class Hub {
    static final int ROOT = 0, SUB = 1, LEVEL = 2, GAME = 3, DETAIL = 4, SHOP = 10, LIST = 11, SETTINGS = 12,
            SOUND = 13, MUSIC = 14, CONFIRM = 15, MENUBAR = 17, OPTIONBAR = 18;

    static TransitionScreen screen(int index) {
        return (TransitionScreen) Host.instance.screens.elementAt(index);
    }

    /** Waits until the screen is current and has settled after its entry. */
    static void settled(final TransitionScreen screen) {
        Phone.Condition shown = new Phone.Condition() {
            public boolean holds() {
                return Host.instance != null && Host.instance.ready && Host.currentScreen == screen
                        && screen.transitionState == 2;
            }
        };
        Phone.waitFor("screen " + screen.getClass().getName(), shown, 5000);
        Phone.sleep(150);
        Phone.waitFor("screen " + screen.getClass().getName(), shown, 5000);
    }

    static void settled(int index) {
        Phone.waitFor("the hub", new Phone.Condition() {
            public boolean holds() {
                return Host.instance != null && Host.instance.ready;
            }
        }, 20000);
        settled(screen(index));
    }

    /** Moves right from page 0 to page n and confirms it. */
    static void open(int page) {
        for (int i = 0; i < page; i++) {
            Phone.press(8);
        }
        Phone.sleep(500);
        Phone.press(16);
    }

}
