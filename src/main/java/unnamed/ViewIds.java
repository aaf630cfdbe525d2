/*
 * Holds int constants for widget ids: most are fixed literals, and transitionPosition is read from
 * the generated R.id class.
 */
package unnamed;

import com.ms.engage.R;

/**
 * Ids of the UI widgets used in the app
 */
public final class ViewIds {

    /**
     * These literals are compile-time constants with no link to R, so they keep their values if
     * resource ids are regenerated. transitionPosition instead takes whatever
     * R.id.transitionPosition holds at build time. Being static final ints, all of them are
     * inlined into the classes that use them.
     */
    public static final int idOne = 2131361851;
    public static final int idTwo = 2131361853;
    public static final int idThree = 2131361855;
    public static final int idFour = 2131361863;
    public static final int idFive = 2131361867;
    public static final int idSix = 2131361969;
    public static final int idSeven = 2131362023;
    public static final int idEight = 2131362147;
    public static final int idNine = 2131362658;
    public static final int idTen = 2131362763;
    public static final int idEleven = 2131362773;
    public static final int idTwelve = 2131362847;
    public static final int idThirteen = 2131362887;
    public static final int idFourteen = 2131363070;
    public static final int idFifteen = 2131363071;
    public static final int idSixteen = 2131363312;
    public static final int idSeventeen = 2131363323;
    public static final int idEighteen = 2131363326;
    public static final int idNineteen = 2131363327;
    public static final int idTwenty = 2131363769;
    public static final int idTwentyOne = 2131363796;
    public static final int idTwentyTwo = 2131364141;
    public static final int idTwentyThree = 2131364142;
    public static final int idTwentyFour = 2131364166;
    public static final int idTwentyFive = 2131364170;

    // Named resources, each pointing at the resource of its name.
    public static final int transitionPosition = R.id.transitionPosition;
}
