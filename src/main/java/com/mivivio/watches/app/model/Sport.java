/*
 * Defines a fixed catalogue of 36 sports, each pairing a numeric id with an Android string
 * resource and drawable resource, plus three subset lists that reuse the same instances from
 * SPORTS. Static helpers translate between these sports and the numeric codes of the Iwown and IDO
 * mappings. Other helpers turn a selection into a comma-separated id string and back, with walking
 * (id 1) implied rather than stored. Every list and lookup hands out the shared SPORTS instances,
 * so identity comparison works across them, which format depends on. SPORTS must be built before
 * the subset lists, because they index into it during static initialization.
 */
package com.mivivio.watches.app.model;

import com.mivivio.watches.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Instances never change after construction: the fields are private, set only in the constructor,
 * and have no setters.
 */
public class Sport {
    /**
     * Android string resource id for the display name, from R.string.
     */
    private Integer sportName;
    /**
     * Android drawable resource id for the icon, from R.drawable.
     */
    private Integer image;
    /**
     * One-based id; in SPORTS each sport sits at index sportId - 1, and every SPORTS.get(n) below
     * relies on that layout.
     */
    private Integer sportId;
    /**
     * Ids run from 1 to 36 in order. Appending keeps the existing indices valid, but inserting or
     * reordering would shift every index-based lookup in this class.
     */
    public static final ArrayList<Sport> SPORTS = new ArrayList<Sport>() {
        {
            this.add(new Sport(1, R.string.SPORT_walk, R.drawable.sport_1));
            this.add(new Sport(2, R.string.SPORT_sit_up, R.drawable.sport_2));
            this.add(new Sport(3, R.string.SPORT_push_up, R.drawable.sport_3));
            this.add(new Sport(4, R.string.SPORT_rope_skipping, R.drawable.sport_4));
            this.add(new Sport(5, R.string.SPORT_mountainneering, R.drawable.sport_5));
            this.add(new Sport(6, R.string.SPORT_pull_up, R.drawable.sport_6));
            this.add(new Sport(7, R.string.SPORT_run, R.drawable.sport_7));
            this.add(new Sport(8, R.string.SPORT_badminton, R.drawable.sport_8));
            this.add(new Sport(9, R.string.SPORT_basketball, R.drawable.sport_9));
            this.add(new Sport(10, R.string.SPORT_football, R.drawable.sport_10));
            this.add(new Sport(11, R.string.SPORT_swim, R.drawable.sport_11));
            this.add(new Sport(12, R.string.SPORT_volleyball, R.drawable.sport_12));
            this.add(new Sport(13, R.string.SPORT_table_tennis, R.drawable.sport_13));
            this.add(new Sport(14, R.string.SPORT_bowling, R.drawable.sport_14));
            this.add(new Sport(15, R.string.SPORT_tennis, R.drawable.sport_15));
            this.add(new Sport(16, R.string.SPORT_cycling, R.drawable.sport_16));
            this.add(new Sport(17, R.string.SPORT_ski, R.drawable.sport_17));
            this.add(new Sport(18, R.string.SPORT_skate, R.drawable.sport_18));
            this.add(new Sport(19, R.string.SPORT_rock_climbing, R.drawable.sport_19));
            this.add(new Sport(20, R.string.SPORT_gym, R.drawable.sport_20));
            this.add(new Sport(21, R.string.SPORT_dance, R.drawable.sport_21));
            this.add(new Sport(22, R.string.SPORT_tablet_support, R.drawable.sport_22));
            this.add(new Sport(23, R.string.SPORT_gym_exercise, R.drawable.sport_23));
            this.add(new Sport(24, R.string.SPORT_yoga, R.drawable.sport_24));
            this.add(new Sport(25, R.string.SPORT_aerobic, R.drawable.sport_25));
            this.add(new Sport(26, R.string.SPORT_shuttlecock, R.drawable.sport_26));
            this.add(new Sport(27, R.string.SPORT_trekking, R.drawable.sport_27));
            this.add(new Sport(28, R.string.SPORT_spinning, R.drawable.sport_28));
            this.add(new Sport(29, R.string.SPORT_all_ball, R.drawable.sport_29));
            // Reuses the drawable of id 4 rather than a drawable of its own.
            this.add(new Sport(30, R.string.SPORT_day_rope_skipping, R.drawable.sport_4));
            this.add(new Sport(31, R.string.SPORT_indoor_run, R.drawable.sport_31));
            this.add(new Sport(32, R.string.SPORT_indoor_walk, R.drawable.sport_32));
            this.add(new Sport(33, R.string.SPORT_open_water_swim, R.drawable.sport_33));
            this.add(new Sport(34, R.string.SPORT_elliptical, R.drawable.sport_34));
            this.add(new Sport(35, R.string.SPORT_rower, R.drawable.sport_35));
            this.add(new Sport(36, R.string.SPORT_cricket, R.drawable.sport_36));
        }
    };
    /**
     * Twenty-five sports with ids 1-6, 8-24, 26 and 29, in id order. These are the ids that
     * getIwownIDBySport maps to a nonzero code, minus id 7.
     */
    public static final ArrayList<Sport> IWOWN_SPORTS = new ArrayList<Sport>() {
        {
            this.add(Sport.SPORTS.get(0));
            this.add(Sport.SPORTS.get(1));
            this.add(Sport.SPORTS.get(2));
            this.add(Sport.SPORTS.get(3));
            this.add(Sport.SPORTS.get(4));
            this.add(Sport.SPORTS.get(5));
            this.add(Sport.SPORTS.get(7));
            this.add(Sport.SPORTS.get(8));
            this.add(Sport.SPORTS.get(9));
            this.add(Sport.SPORTS.get(10));
            this.add(Sport.SPORTS.get(11));
            this.add(Sport.SPORTS.get(12));
            this.add(Sport.SPORTS.get(13));
            this.add(Sport.SPORTS.get(14));
            this.add(Sport.SPORTS.get(15));
            this.add(Sport.SPORTS.get(16));
            this.add(Sport.SPORTS.get(17));
            this.add(Sport.SPORTS.get(18));
            this.add(Sport.SPORTS.get(19));
            this.add(Sport.SPORTS.get(20));
            this.add(Sport.SPORTS.get(21));
            this.add(Sport.SPORTS.get(22));
            this.add(Sport.SPORTS.get(23));
            this.add(Sport.SPORTS.get(25));
            this.add(Sport.SPORTS.get(28));
        }
    };
    /**
     * Nine sports with ids 1, 7, 16, 27, 19, 20, 28, 31 and 24, in that order. Each one maps
     * through getIDOVitaIDBySport to a code that getSportByIDOID turns back into the same sport.
     */
    public static final ArrayList<Sport> IDO_VITA_SPORTS = new ArrayList<Sport>() {
        {
            this.add(Sport.SPORTS.get(0));
            this.add(Sport.SPORTS.get(6));
            this.add(Sport.SPORTS.get(15));
            this.add(Sport.SPORTS.get(26));
            this.add(Sport.SPORTS.get(18));
            this.add(Sport.SPORTS.get(19));
            this.add(Sport.SPORTS.get(27));
            this.add(Sport.SPORTS.get(30));
            this.add(Sport.SPORTS.get(23));
        }
    };
    /**
     * Fourteen sports with ids 27, 20, 24, 7, 31, 16, 28, 1, 32, 11, 33, 34, 35 and 36. Each one
     * round-trips through getIDOBoostIDBySport and getSportByIDOID, with walking carried by the
     * fallback code 52.
     */
    public static final ArrayList<Sport> IDO_BOOST_SPORTS = new ArrayList<Sport>() {
        {
            this.add(Sport.SPORTS.get(26));
            this.add(Sport.SPORTS.get(19));
            this.add(Sport.SPORTS.get(23));
            this.add(Sport.SPORTS.get(6));
            this.add(Sport.SPORTS.get(30));
            this.add(Sport.SPORTS.get(15));
            this.add(Sport.SPORTS.get(27));
            this.add(Sport.SPORTS.get(0));
            this.add(Sport.SPORTS.get(31));
            this.add(Sport.SPORTS.get(10));
            this.add(Sport.SPORTS.get(32));
            this.add(Sport.SPORTS.get(33));
            this.add(Sport.SPORTS.get(34));
            this.add(Sport.SPORTS.get(35));
        }
    };

    /**
     * Arguments come in the order id, name, image, which differs from the field declaration order.
     * None of the three boxed values is null-checked.
     */
    public Sport(Integer sportId, Integer sportName, Integer image) {
        this.sportName = sportName;
        this.sportId = sportId;
        this.image = image;
    }

    public Integer getSportId() {
        return this.sportId;
    }

    public Integer getImage() {
        return this.image;
    }

    public Integer getSportName() {
        return this.sportName;
    }

    /**
     * Sorts sports into three types by id: 1 for ids 1, 7 and 27; 3 for ids 2-4, 6 and 31; 2 for
     * ids 5, 8-26, 28-30 and 32-36. A null id, or one outside 1-36, gives -1. The switch works on
     * sportId - 1, so id 31 reaches case 30 and returns 3.
     */
    public int getSportRattingType() {
        if (this.sportId != null) {
            switch (this.sportId - 1) {
                case 0:
                    return 1;
                case 1:
                case 2:
                case 3:
                    return 3;
                case 4:
                    return 2;
                case 5:
                    return 3;
                case 6:
                    return 1;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    return 2;
                case 26:
                    return 1;
                case 27:
                case 28:
                case 29:
                    return 2;
                case 30:
                    return 3;
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                    return 2;
                default:
                    return -1;
            }
        }
        return -1;
    }

    // Walking is left out here because parse() always adds it back first.
    public static String format(ArrayList<Sport> sports) {
        String id = "";
        Iterator<Sport> iterator = sports.iterator();

        while(iterator.hasNext()) {
            Sport sport = iterator.next();
            // Compares by reference against the SPORTS entry for id 1, so only that shared
            // instance is skipped. A separately constructed Sport with id 1 would still be written
            // out.
            if (sport != getSportFromArrayById(1)) {
                id = id + sport.getSportId() + ",";
            }
        }

        // Drops the trailing comma. The guard lets an empty or walking-only list return an empty
        // string instead of calling substring(0, -1). For example, ids 1, 7, 11 build "7,11," and
        // then become "7,11".
        if (id.length() != 0) {
            id = id.substring(0, id.length() - 1);
        }

        return id;
    }

    /**
     * Inverse of format: the result holds the shared walking instance, then one entry per listed
     * id, in the given order and with duplicates kept. An id that is absent from SPORTS adds null.
     * Text that is not an integer, such as " 7" or the empty part in "7,,11", makes
     * Integer.valueOf throw NumberFormatException. For example, "7,11" gives ids 1, 7, 11.
     */
    public static ArrayList<Sport> parse(String id) {
        ArrayList<Sport> sports = new ArrayList<>();
        // If the string also contains 1, walking appears twice in the result.
        sports.add(getSportFromArrayById(1));
        // An empty string would split into one empty part and fail to parse, so it is treated as
        // naming no extra sports. A null argument throws NullPointerException here.
        if (!id.equals("")) {
            String[] parts = id.split(",");
            int count = parts.length;

            for(int index = 0; index < count; ++index) {
                String i = parts[index];
                sports.add(getSportFromArrayById(Integer.valueOf(i)));
            }
        }

        return sports;
    }

    /**
     * Linear scan of SPORTS that compares boxed ids with equals, so a distinct Integer of the same
     * value still matches. It returns the first match, or null when none matches, a null id
     * included.
     */
    private static Sport getSportFromArrayById(Integer id) {
        Iterator<Sport> iterator = SPORTS.iterator();

        Sport sport;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            sport = iterator.next();
        } while(!sport.getSportId().equals(id));

        return sport;
    }

    /**
     * Decodes an Iwown code. Codes 0 and 1 give walking; 2-7 give ids 2-7; 128-144 give ids 8-24;
     * 145 gives id 26; 146 gives id 29. Any other code, 147 included, falls back to walking, so
     * the result is never null.
     */
    public static final Sport getSportByIwownID(int iwownID) {
        switch(iwownID) {
            case 0:
                return SPORTS.get(0);
            case 1:
                return SPORTS.get(0);
            case 2:
                return SPORTS.get(1);
            case 3:
                return SPORTS.get(2);
            case 4:
                return SPORTS.get(3);
            case 5:
                return SPORTS.get(4);
            case 6:
                return SPORTS.get(5);
            case 7:
                return SPORTS.get(6);
            default:
                // Reached for every code outside 0-7. Codes 128-144 map in a straight run onto
                // SPORTS indices 7-23.
                switch(iwownID) {
                    case 128:
                        return SPORTS.get(7);
                    case 129:
                        return SPORTS.get(8);
                    case 130:
                        return SPORTS.get(9);
                    case 131:
                        return SPORTS.get(10);
                    case 132:
                        return SPORTS.get(11);
                    case 133:
                        return SPORTS.get(12);
                    case 134:
                        return SPORTS.get(13);
                    case 135:
                        return SPORTS.get(14);
                    case 136:
                        return SPORTS.get(15);
                    case 137:
                        return SPORTS.get(16);
                    case 138:
                        return SPORTS.get(17);
                    case 139:
                        return SPORTS.get(18);
                    case 140:
                        return SPORTS.get(19);
                    case 141:
                        return SPORTS.get(20);
                    case 142:
                        return SPORTS.get(21);
                    case 143:
                        return SPORTS.get(22);
                    case 144:
                        return SPORTS.get(23);
                    case 145:
                        return SPORTS.get(25);
                    case 146:
                        return SPORTS.get(28);
                    case 147:
                        return SPORTS.get(0);
                    default:
                        return SPORTS.get(0);
                }
        }
    }

    /**
     * Encodes a sport as an Iwown code: ids 1-6 give 1-6, ids 8-24 give 128-144, 26 gives 145, 29
     * gives 146, and every other id gives 0. Id 7 also gives 1, so getSportByIwownID decodes it as
     * walking rather than id 7. A null sport or a null sportId throws NullPointerException.
     */
    public static final int getIwownIDBySport(Sport sport) {
        switch(sport.getSportId()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 1;
            case 8:
                return 128;
            case 9:
                return 129;
            case 10:
                return 130;
            case 11:
                return 131;
            case 12:
                return 132;
            case 13:
                return 133;
            case 14:
                return 134;
            case 15:
                return 135;
            case 16:
                return 136;
            case 17:
                return 137;
            case 18:
                return 138;
            case 19:
                return 139;
            case 20:
                return 140;
            case 21:
                return 141;
            case 22:
                return 142;
            case 23:
                return 143;
            case 24:
                return 144;
            case 25:
            case 27:
            case 28:
            case 32:
            case 33:
            case 34:
            // The default label sits among the explicit cases. Ids 30 and 36, and any unlisted id,
            // land here too and give 0, which decodes back to walking.
            default:
                return 0;
            case 26:
                return 145;
            case 29:
                return 146;
            case 31:
                return 0;
            case 35:
                return 0;
        }
    }

    /**
     * Each listed pair decodes back to the same sport through getSportByIDOID; for example, id 20
     * gives 9, and 9 selects index 19. Unlisted ids, walking among them, give 1, which decodes as
     * walking.
     */
    public static final int getIDOVitaIDBySport(Sport sport) {
        switch(sport.getSportId()) {
            case 7:
                return 2;
            case 16:
                return 3;
            case 19:
                return 6;
            case 20:
                return 9;
            case 24:
                return 18;
            case 27:
                return 4;
            case 28:
                return 10;
            case 31:
                return 12;
            default:
                return 1;
        }
    }

    /**
     * Unlisted ids give 52, which decodes as walking. Each listed code is unique and decodes back
     * to its sport; for example, id 31 gives 49, and 49 selects index 30. Id 20 gives 8 here but 9
     * in the Vita mapping, and both codes decode to id 20.
     */
    public static final int getIDOBoostIDBySport(Sport sport) {
        switch(sport.getSportId()) {
            case 7:
                return 48;
            case 11:
                return 54;
            case 16:
                return 50;
            case 20:
                return 8;
            case 24:
                return 18;
            case 27:
                return 4;
            case 28:
                return 51;
            case 31:
                return 49;
            case 32:
                return 53;
            case 33:
                return 55;
            case 34:
                return 56;
            case 35:
                return 57;
            case 36:
                return 75;
            default:
                return 52;
        }
    }

    /**
     * Decodes codes from both IDO mappings into SPORTS entries. Unknown codes, 5 and 7 among them,
     * return walking, so the result is never null.
     */
    public static final Sport getSportByIDOID(int idoID) {
        switch(idoID) {
            case 1:
                return SPORTS.get(0);
            case 2:
                return SPORTS.get(6);
            case 3:
                return SPORTS.get(15);
            case 4:
                return SPORTS.get(26);
            case 5:
            case 7:
            default:
                // Every branch of this inner switch returns, so control never falls through into
                // case 6 below. Codes 8 and 9 both map to index 19, which is id 20.
                switch(idoID) {
                    case 8:
                        return SPORTS.get(19);
                    case 9:
                        return SPORTS.get(19);
                    case 10:
                        return SPORTS.get(27);
                    case 75:
                        return SPORTS.get(35);
                    default:
                        // Covers the 48-57 range and 75 produced by getIDOBoostIDBySport, plus the
                        // final walking fallback.
                        switch(idoID) {
                            case 48:
                                return SPORTS.get(6);
                            case 49:
                                return SPORTS.get(30);
                            case 50:
                                return SPORTS.get(15);
                            case 51:
                                return SPORTS.get(27);
                            case 52:
                                return SPORTS.get(0);
                            case 53:
                                return SPORTS.get(31);
                            case 54:
                                return SPORTS.get(10);
                            case 55:
                                return SPORTS.get(32);
                            case 56:
                                return SPORTS.get(33);
                            case 57:
                                return SPORTS.get(34);
                            default:
                                return SPORTS.get(0);
                        }
                }
            // Java matches a case label wherever it is placed, so codes 6, 12 and 18 jump here
            // directly even though these labels follow the default label.
            case 6:
                return SPORTS.get(18);
            case 12:
                return SPORTS.get(30);
            case 18:
                return SPORTS.get(23);
        }
    }
}
