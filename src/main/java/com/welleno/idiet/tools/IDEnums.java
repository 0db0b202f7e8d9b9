/*
 * Groups plain int constants in nested final classes, used as enumerations for stored and compared
 * values. The code compares and stores them as ints, so nothing but convention keeps a value
 * inside its set. IDSavedValues takes its default for sex from Sex.
 */
package com.welleno.idiet.tools;

public class IDEnums {

    /**
     * These are the values IDSavedValues.setSex stores; getSex falls back to MALE when nothing is
     * saved.
     */
    public final class Sex {

        public static final int    MALE                         = 0;
        public static final int    FEMALE                       = 1;
    }

    public final class BodyMassIndex {

        /**
         * Ordered from lightest to heaviest, so a larger number means a heavier category.
         */
        public static final int    VERY_SEVERELY_UNDERWEIGHT    = 0;
        public static final int    SEVERELY_UNDERWEIGHT         = 1;
        public static final int    UNDERWEIGHT                  = 2;
        public static final int    NORMAL                       = 3;
        public static final int    OVERWEIGHT                   = 4;
        public static final int    OBESE_CLASS_I                = 5;
        public static final int    OBESE_CLASS_II               = 6;
        public static final int    OBESE_CLASS_III              = 7;
    }

    public final class DeviceLanguage {

        /**
         * The saved content language defaults to -1, which is none of these values.
         */
        public static final int     Russian                     = 0;
        public static final int     English                     = 1;
        public static final int     Ukrainian                   = 2;
        public static final int     Other                       = 3;
    }

    public final class PopupAction {

        public static final int START_ACTIVITY = 0;
        public static final int CLOSE_POPUP = 1;
    }

    public final class InfoType {

        public static final int INFO_TYPE_ABOUT = 0;
        public static final int INFO_TYPE_INFO = 1;
        public static final int INFO_TYPE_ADVICES = 2;
        public static final int INFO_TYPE_FACTS = 3;
    }
}
