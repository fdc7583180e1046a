/*
 * Maps a heading in degrees, a type code and a two-user flag to one of the frame arrays held in
 * AppConstants. getDirectionIcon and getDirectionPin share five heading ranges: [0,45) and
 * [315,360] pick frame 1, [45,135) picks frame 4, [135,225) picks frame 2 and [225,315) picks
 * frame 3. When the flag is set, frames 5 to 8 of FrameSetGroupThreeA are used instead. The icon
 * lookup takes single-user frames from the A subgroups and the pin lookup takes them from the B
 * subgroups. The rest of the class holds numeric limits and Chinese display text.
 */
package com.zenrelio.dllw.utils;

import com.zenrelio.dllw.info.AppConstants;

public class RunResourceUtils {
    /**
     * Public and not final, so any code can reassign these two limits at run time, unlike every
     * other constant here.
     */
    public static int LIMIT_HIGH = 500;
    public static int LIMIT_LOW = 300;
    /**
     * Type codes compared in the lookups below; type 0 is written there as a literal rather than
     * through FLAG_ZERO.
     */
    public static final int FLAG_ZERO = 0;
    public static final int FLAG_THREE = 3;
    public static final int FLAG_FOUR = 4;
    /**
     * Unit labels for speed, distance and pace; EMPTY_TEXT is a zero-length string.
     */
    public static final String SPEED_UNIT_KMH = "公里/时";
    public static final String UNIT_KM = "公里";
    public static final String PACE_UNIT = "分钟/公里";
    public static final String EMPTY_TEXT = "";

    /**
     * Returns null when no branch matches, meaning a heading below 0, above 360 or NaN, or a type
     * outside 0 to 4. For example, direction 350, type 4 and isDouble false fall in the [315,360]
     * range and return FrameSetGroupTwoA.frames1; with isDouble true the same call returns
     * FrameSetGroupThreeA.frames5.
     */
    public static int[] getDirectionIcon(int type, float direction, boolean isDouble) {
        int[] user = null;

        // This range and the later [315,360] range hold identical branches, so headings on either
        // side of zero share frame 1, and 360 itself is included.
        if (direction >= 0 && direction < 45) {
            // Types 0, 1 and 2 share one frame set. Type 3 ignores isDouble, and type 4 uses its
            // own set only when isDouble is false.
            if (type == 0 || type == 1 || type == 2) {
                if (isDouble) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames5;
                } else {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames1;
                }
            } else if (type == FLAG_THREE) {
                user = AppConstants.FrameSetGroupOne.FrameSetGroupOneA.frames1;
            } else if (type == FLAG_FOUR) {
                if (isDouble) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames5;
                } else {
                    user = AppConstants.FrameSetGroupTwo.FrameSetGroupTwoA.frames1;
                }
            }
        } else if (direction >= 315 && direction <= 360) {
            if (type == 0 || type == 1 || type == 2) {
                if (isDouble) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames5;
                } else {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames1;
                }
            } else if (type == FLAG_THREE) {
                user = AppConstants.FrameSetGroupOne.FrameSetGroupOneA.frames1;
            } else if (type == FLAG_FOUR) {
                if (isDouble) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames5;
                } else {
                    user = AppConstants.FrameSetGroupTwo.FrameSetGroupTwoA.frames1;
                }
            }
        } else if (direction >= 45 && direction < 135) {
            if (type == 0 || type == 1 || type == 2) {
                if (isDouble) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames8;
                } else {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames4;
                }
            } else if (type == FLAG_THREE) {
                user = AppConstants.FrameSetGroupOne.FrameSetGroupOneA.frames4;
            } else if (type == FLAG_FOUR) {
                if (isDouble) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames8;
                } else {
                    user = AppConstants.FrameSetGroupTwo.FrameSetGroupTwoA.frames4;
                }
            }
        } else if (direction >= 135 && direction < 225) {
            if (type == 0 || type == 1 || type == 2) {
                if (isDouble) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames6;
                } else {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames2;
                }
            } else if (type == FLAG_THREE) {
                user = AppConstants.FrameSetGroupOne.FrameSetGroupOneA.frames2;
            } else if (type == FLAG_FOUR) {
                if (isDouble) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames6;
                } else {
                    user = AppConstants.FrameSetGroupTwo.FrameSetGroupTwoA.frames2;
                }
            }
        } else if (direction >= 225 && direction < 315) {
            if (type == 0 || type == 1 || type == 2) {
                if (isDouble) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames7;
                } else {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames3;
                }
            } else if (type == FLAG_THREE) {
                user = AppConstants.FrameSetGroupOne.FrameSetGroupOneA.frames3;
            } else if (type == FLAG_FOUR) {
                if (isDouble) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames7;
                } else {
                    user = AppConstants.FrameSetGroupTwo.FrameSetGroupTwoA.frames3;
                }
            }
        }

        // Null means no range and type matched, and this method supplies no fallback frames.
        return user;
    }

    /**
     * Accepts only types 0, 3 and 4, so types 1 and 2, which getDirectionIcon accepts, return null
     * here. For example, direction 90 and type 3 return FrameSetGroupOneB.frames4, where
     * getDirectionIcon would return FrameSetGroupOneA.frames4.
     */
    public static int[] getDirectionPin(int type, float direction, boolean twoUser) {
        int[] user = null;
        if (direction >= 0 && direction < 45) {
            if (type == 0) {
                // With twoUser true, types 0 and 4 return the same FrameSetGroupThreeA arrays as
                // getDirectionIcon, so the two methods differ only in single-user results.
                if (twoUser) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames5;
                } else {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeB.frames1;
                }
            } else if (type == FLAG_THREE) {
                user = AppConstants.FrameSetGroupOne.FrameSetGroupOneB.frames1;
            } else if (type == FLAG_FOUR) {
                if (twoUser) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames5;
                } else {
                    user = AppConstants.FrameSetGroupTwo.FrameSetGroupTwoB.frames1;
                }
            }
        } else if (direction >= 315 && direction <= 360) {
            if (type == 0) {
                if (twoUser) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames5;
                } else {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeB.frames1;
                }
            } else if (type == FLAG_THREE) {
                user = AppConstants.FrameSetGroupOne.FrameSetGroupOneB.frames1;
            } else if (type == FLAG_FOUR) {
                if (twoUser) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames5;
                } else {
                    user = AppConstants.FrameSetGroupTwo.FrameSetGroupTwoB.frames1;
                }
            }
        } else if (direction >= 45 && direction < 135) {
            if (type == 0) {
                if (twoUser) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames8;
                } else {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeB.frames4;
                }
            } else if (type == FLAG_THREE) {
                user = AppConstants.FrameSetGroupOne.FrameSetGroupOneB.frames4;
            } else if (type == FLAG_FOUR) {
                if (twoUser) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames8;
                } else {
                    user = AppConstants.FrameSetGroupTwo.FrameSetGroupTwoB.frames4;
                }
            }
        } else if (direction >= 135 && direction < 225) {
            if (type == 0) {
                if (twoUser) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames6;
                } else {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeB.frames2;
                }
            } else if (type == FLAG_THREE) {
                user = AppConstants.FrameSetGroupOne.FrameSetGroupOneB.frames2;
            } else if (type == FLAG_FOUR) {
                if (twoUser) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames6;
                } else {
                    user = AppConstants.FrameSetGroupTwo.FrameSetGroupTwoB.frames2;
                }
            }
        } else if (direction >= 225 && direction < 315) {
            if (type == 0) {
                if (twoUser) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames7;
                } else {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeB.frames3;
                }
            } else if (type == FLAG_THREE) {
                user = AppConstants.FrameSetGroupOne.FrameSetGroupOneB.frames3;
            } else if (type == FLAG_FOUR) {
                if (twoUser) {
                    user = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames7;
                } else {
                    user = AppConstants.FrameSetGroupTwo.FrameSetGroupTwoB.frames3;
                }
            }
        }
        return user;
    }

    /**
     * Fixed message fragments with no numbers inside; several begin or end with Chinese
     * punctuation such as ， 、 or ！ rather than forming complete sentences.
     */
    public static final String PRAISE_BETTER_TEXT = "好棒，超过了你以前";
    public static final String BEST_SCORE_KM_TEXT = "公里的最好成绩";
    public static final String GOOD_RUN_TEXT = "很好！你这次跑了：";
    public static final String KM_EXCLAIM_TEXT = "公里！";
    public static final String YOU_RAN_TEXT = "你这次跑了";
    public static final String METER_EXCLAIM_TEXT = "米！";
    public static final String LONGEST_TIME_RECORD_TEXT = "最长时间记录";
    public static final String RUN_DISTANCE_RECORD_TEXT = "跑步距离记录";
    public static final String MAX_CALORIE_RECORD_TEXT = "最大消耗热量记录";
    public static final String BEYOND_PREVIOUS_TEXT = "。同时，超过了你以前";
    public static final String KM_LIST_PREFIX_TEXT = "公里、";
    public static final String COMMA_TEXT = "，";
    public static final String PAUSE_SEPARATOR_TEXT = "、";
    public static final String KEEP_GOING_TEXT = "，继续加油喔！";
}
