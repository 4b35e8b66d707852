/*
 * Maps layout-type strings from server data to integer view-type codes used elsewhere to choose
 * how an item is shown. parseShowType is the only member, and it is a pure lookup with no state.
 */
package com.zalsaro.util;

public class UIShowType {

    /**
     * Matching is exact and case-sensitive, so "List_meal" is unknown. A null argument throws
     * NullPointerException, because a switch on a String calls hashCode first. Every listed key
     * maps to its own distinct value and none maps to -1, so -1 reliably means "not recognised".
     */
    public static int parseShowType(String ui) {
        int showType;
        // This first group uses small decimal codes between 2 and 53. The later groups use hex
        // codes from 0x1001 (4097) upward, so the ranges never overlap. A new key needs a code not
        // already used, or callers branching on the result could not tell two layouts apart.
        switch (ui) {
            case "list_meal":
                showType = 2;
                break;
            case "list_course":
                showType = 21;
                break;
            case "list_teacher":
                showType = 36;
                break;
            case "list_video":
                showType = 23;
                break;
            case "list_news":
                showType = 32;
                break;
            case "list_order":
                showType = 40;
                break;
            case "list_topic":
                showType = 4;
                break;
            case "list_material":
                showType = 25;
                break;
            case "list_goods":
                showType = 22;
                break;
            case "list_discover":
                showType = 7;
                break;
            case "collect":
                showType = 8;
                break;
            case "icons":
                showType = 5;
                break;
            case "ad_corner":
                showType = 41;
                break;
            case "ad_round":
                showType = 37;
                break;
            case "images":
                showType = 9;
                break;
            case "ad_square":
                showType = 38;
                break;
            case "course_cross":
                showType = 53;
                break;
            case "across":
                showType = 20;
                break;
            case "square":
                showType = 6;
                break;
            case "blocks":
                showType = 18;
                break;
            case "marquee":
                showType = 19;
                break;
            case "video":
                showType = 39;
                break;
            case "chart":
                showType = 49;
                break;
            case "my_bill":
                showType = 50;
                break;
            case "banner":
                showType = 3;
                break;
            case "scroll":
                showType = 34;
                break;
            case "labels":
                showType = 16;
                break;
            case "texts":
                showType = 17;
                break;
            case "word":
                showType = 48;
                break;
            case "manage":
                showType = 33;
                break;
            case "topic_pic":
                showType = 51;
                break;
            case "search":
                showType = 35;
                break;
            case "attach":
                showType = 24;
                break;
            case "suggest_list":
                showType = 52;
                break;


            // This group fills 0x1020 to 0x1028 with no gaps. The listing order differs from the
            // numeric order, so check all nine before picking a new value.
            case "define_paper_type_list_item":
                showType = 0x1027;
                break;
            case "define_paper_type_list_title":
                showType = 0x1028;
                break;
            case "define_type_paper_list":
                showType = 0x1026;
                break;
            case "define_type_exam_score":
                showType = 0x1025;
                break;
            case "define_type_exam_record":
                showType = 0x1024;
                break;
            case "define_type_exam_card_title":
                showType = 0x1022;
                break;
            case "define_type_exam_card_index":
                showType = 0x1023;
                break;
            case "answer_card_mine":
                showType = 0x1021;
                break;
            case "answer_price":
                showType = 0x1020;
                break;


            // This group fills 0x1001 to 0x1009, again listed out of numeric order, and stays
            // below the 0x1020 group.
            case "chapter_section_error":
                showType = 0x1009;
                break;
            case "chapter_item_error":
                showType = 0x1008;
                break;
            case "chapter_section":
                showType = 0x1006;
                break;
            case "correct":
                showType = 0x1005;
                break;
            case "chapter_word":
                showType = 0x1007;
                break;
            case "expand_meal_exam":
                showType = 0x1004;
                break;
            case "expand_meal":
                showType = 0x1003;
                break;
            case "expand_exam":
                showType = 0x1002;
                break;
            case "expand_text":
                showType = 0x1001;
                break;
            // Any string not listed falls through to -1, which callers must treat as unsupported
            // rather than as a view type.
            default:
                showType = -1;
        }
        // showType is assigned on every path through the switch, including the default, before it
        // is returned.
        return showType;
    }
}
