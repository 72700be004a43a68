/*
 * Turns a numeric status code into a message in one of three language branches: enUS, zhCN, or
 * anything else. Each branch starts from a base text, and its switch then picks a more specific
 * text for known codes. Unlisted codes get a generic text, except 547, 548 and 553 to 560, which
 * keep the base text. A non-empty result gets the code appended between two fixed pieces.
 */
package com.brilalix.sail.messages;

import com.brilalix.biz.common.utils.LanguageUtils;

import stringpool.StringDecoder;

public abstract class StatusMessages {

    public static final String describeStatusCode(
            int statusCode,
            LanguageUtils.VueLanguage vueLanguage
    ) {
        String build;
        // equals is called on the constant, so a null vueLanguage falls through to the final
        // branch instead of throwing.
        if (LanguageUtils.VueLanguage.enUS.equals(vueLanguage)) {
            build = StringDecoder.decode(18634);
            switch (statusCode) {
                case 3:
                    build = StringDecoder.decode(18642);
                    break;
                // Grouped labels share one text; for example, 5 and 9 return the same message, and
                // so do 12, 17, 805 and 808.
                case 5:
                case 9:
                    build = StringDecoder.decode(18641);
                    break;
                case 12:
                case 17:
                case 805:
                case 808:
                    build = StringDecoder.decode(18640);
                    break;
                case 114:
                case 160:
                case 806:
                    build = StringDecoder.decode(18639);
                    break;
                case 551:
                    build = StringDecoder.decode(18638);
                    break;
                case 16:
                case 254:
                    build = StringDecoder.decode(18637);
                    break;
                case 255:
                    build = StringDecoder.decode(18636);
                    break;
                // These two codes break without reassigning, so they return the base text, as 553
                // to 560 do.
                case 547:
                case 548:
                    break;
                default:
                    // codes 553 to 560 keep the base text
                    if (statusCode < 553 || statusCode > 560) {
                        build = StringDecoder.decode(18635);
                    }
            }
        } else if (LanguageUtils.VueLanguage.zhCN.equals(vueLanguage)) {
            // The zhCN switch covers the same codes with the same groupings as enUS, so only the
            // texts differ.
            build = StringDecoder.decode(18644);
            switch (statusCode) {
                case 3:
                    build = StringDecoder.decode(18643);
                    break;
                case 5:
                case 9:
                    build = StringDecoder.decode(18651);
                    break;
                case 12:
                case 17:
                case 805:
                case 808:
                    build = StringDecoder.decode(18650);
                    break;
                case 114:
                case 160:
                case 806:
                    build = StringDecoder.decode(18649);
                    break;
                case 551:
                    build = StringDecoder.decode(18648);
                    break;
                case 16:
                case 254:
                    build = StringDecoder.decode(18647);
                    break;
                case 255:
                    build = StringDecoder.decode(18646);
                    break;
                case 547:
                case 548:
                    break;
                default:
                    // codes 553 to 560 keep the base text
                    if (statusCode < 553 || statusCode > 560) {
                        build = StringDecoder.decode(18645);
                    }
            }
        } else {
            build = StringDecoder.decode(18652);
            switch (statusCode) {
                case 3:
                    // Code 3 reuses the zhCN text here, while every other code in this branch has
                    // its own text.
                    build = StringDecoder.decode(18643);
                    break;
                case 5:
                case 9:
                    build = StringDecoder.decode(18659);
                    break;
                case 12:
                case 17:
                case 805:
                case 808:
                    build = StringDecoder.decode(18658);
                    break;
                case 114:
                case 160:
                case 806:
                    build = StringDecoder.decode(18657);
                    break;
                case 551:
                    build = StringDecoder.decode(18656);
                    break;
                case 16:
                case 254:
                    build = StringDecoder.decode(18655);
                    break;
                case 255:
                    build = StringDecoder.decode(18654);
                    break;
                case 547:
                case 548:
                    break;
                default:
                    // codes 553 to 560 keep the base text
                    if (statusCode < 553 || statusCode > 560) {
                        build = StringDecoder.decode(18653);
                    }
            }
        }

        // Only an empty text skips the suffix; for code 3 the result is the chosen text, then the
        // first piece, then "3", then the second piece.
        return build.length() > 0 ? build + StringDecoder.decode(18660) + statusCode +
                StringDecoder.decode(18661) : build;
    }
}
