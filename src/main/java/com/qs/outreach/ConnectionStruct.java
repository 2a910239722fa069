/*
 * Builds one person's record of study interests, test scores and background from one of two
 * sources. decodeCard reads a positional array of string codes and turns each code into an English
 * label through the private set* lookup tables, while decodeCursor copies already stored text and
 * integer flags from a database row, finding each column through the KEY_ name constants.
 * Multi-valued fields are held twice: as lists of labels, which only decodeCard fills, and as ',
 * '-joined display strings, which decodeCard derives from those lists and decodeCursor reads
 * directly. Neither decoder clears the lists first, so decoding into a freshly created object
 * keeps them to a single record's codes.
 */
package com.qs.outreach;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ConnectionStruct {

    /**
     * Column names for decodeCursor, which looks up its columns by name through these constants
     * rather than by position, so the order of columns in a query does not matter. They are
     * package-private and static, so other classes in this package can build queries with the same
     * names.
     */
    static final String KEY_id = "id";
    static final String KEY_dateUploaded = "dateUploaded";
    static final String KEY_isUploaded = "isUploaded";
    static final String KEY_hasMemberData = "hasMemberData";
    static final String KEY_membershipId = "membershipId";
    static final String KEY_fullName = "fullName";
    static final String KEY_desiredSubject = "desiredSubject";
    static final String KEY_desiredStudyLevel = "desiredStudyLevel";
    static final String KEY_rating = "rating";
    static final String KEY_EVENTID = "eventId";
    static final String KEY_stand = "stand";
    static final String KEY_seminar = "seminar";
    static final String KEY_highlight = "highlight";
    static final String KEY_nationality = "nationality";
    static final String KEY_gender = "gender";
    static final String KEY_workExperience = "workExperience";
    static final String KEY_programType = "programType";
    static final String KEY_startProgram = "startProgram";
    static final String KEY_dateCreated = "dateCreated";
    static final String KEY_region = "region";
    static final String KEY_subjectStudied = "subjectStudied";
    static final String KEY_ielts = "ielts";
    static final String KEY_gmat = "gmat";
    static final String KEY_notes = "notes";
    /**
     * The one column decodeCursor treats as optional: it checks that getColumnIndex does not
     * return -1 before reading it, so a cursor from a query that does not select this column still
     * decodes, with groups left as it was.
     */
    static final String Key_concattedGroups = "concattedGroups";

    /**
     * Boxed so it can stay null: decodeCard sets it only when element 3 exists, is non-null and
     * passes Utilities.isInteger, and otherwise keeps the value the object already had, which on a
     * new object is null. decodeCursor always stores the column's integer here.
     */
    Integer id;
    /**
     * Zero stands for no membership. Both decoders reset it to 0 before reading, and
     * decodeCursor's hasMemberData result depends on it being above 0, so a missing or unreadable
     * membership number can never make hasMemberData true.
     */
    int membershipId;
    String fullName;
    /**
     * Label lists filled only by decodeCard, one entry per '|'-separated code, in card order and
     * keeping duplicates; an unknown or empty code adds '-'. decodeCursor never touches them, so
     * after a cursor decode they stay empty and only the matching *String fields carry these
     * values.
     */
    List<String> region = new ArrayList<>();
    List<String> desiredStudyLevel = new ArrayList<>();
    List<String> desiredSubject = new ArrayList<>();
    List<String> subjectStudied = new ArrayList<>();

    /**
     * Display strings that start as '-'. decodeCard replaces each with its list joined by ', '
     * only when that list is non-empty, so an absent element or the code '0' keeps '-';
     * decodeCursor overwrites all four with the stored column text.
     */
    String regionString = "-";
    String desiredStudyLevelString = "-";
    String desiredSubjectString = "-";
    String subjectStudiedString = "-";
    /**
     * Single-valued labels. decodeCard stores the output of the matching lookup, '-' for an
     * unrecognised code, and drops the code itself; decodeCursor stores the column text unchanged,
     * with no lookup.
     */
    String programType;
    String nationality;
    String gender;
    String workExperience;
    String startProgram;
    /**
     * Null until a decoder sets them. decodeCard leaves either one unchanged when its card text
     * does not parse, so on a fresh object a null here after a card decode means no readable score
     * was given; decodeCursor always fills both.
     */
    Integer gmat;
    Float ielts;
    String notes;
    String dateCreated;
    Integer eventId;

    /**
     * Only decodeCursor sets these three flags, each true only when its integer column is exactly
     * 1; decodeCard leaves them as they are, false on a new object.
     */
    Boolean stand = false;
    Boolean seminar = false;
    Boolean highlight = false;
    /**
     * Starts as an empty string and is only replaced by decodeCursor; a card decode leaves it
     * empty.
     */
    String rating = "";
    /**
     * Set only by decodeCursor from an integer column, true only for the value 1.
     */
    Boolean isUploaded = false;
    String dateUploaded;
    /**
     * True only after decodeCursor finds its column at 1 and a membershipId above 0; decodeCard
     * never changes it.
     */
    Boolean hasMemberData = false;
    /**
     * Holds the concattedGroups column text; stays '' unless decodeCursor runs on a cursor that
     * selects that column.
     */
    String groups = "";

    // Card fields are positional; multi-valued fields are '|'-separated codes, "0" meaning none.
    public void decodeCard(String[] elements) {
        // Starts from 0 so a card whose element 16 is missing, null or not an integer ends with no
        // membership instead of a number left by an earlier decode. Elements 0 to 2 are never
        // read. Every later read first checks both the array length and that the element is
        // non-null, so a short card just leaves the remaining fields at their defaults.
        membershipId = 0;

        // Element 16 holds the membership number; text that Utilities.isInteger rejects leaves
        // membershipId at the 0 set above.
        if (elements.length > 16 && elements[16] != null) {
            String membId = elements[16];
            if (Utilities.isInteger(membId)) {
                membershipId = Integer.parseInt(membId);
            }
        }

        // Element 3 holds the record id. Unlike membershipId it is not reset before this check, so
        // text that Utilities.isInteger rejects keeps the id the object already had.
        if (elements.length > 3 && elements[3] != null) {
            String idStr = elements[3];
            if (Utilities.isInteger(idStr)) {
                id = Integer.parseInt(idStr);
            }
        }

        // Element 15 is copied as it stands, with no lookup or trimming, so an empty element gives
        // an empty fullName rather than '-'.
        if (elements.length > 15 && elements[15] != null) {
            fullName = elements[15];
        }

        // Each single-valued code goes through its lookup table. The null checks on these elements
        // are needed because a switch on a null String throws NullPointerException.
        if (elements.length > 4 && elements[4] != null) {
            workExperience = setWorkExperience(elements[4]);
        }

        // Element 5 is the start-time code; for example '2' gives 'In 6 months to one year' and
        // '5' gives '-'.
        if (elements.length > 5 && elements[5] != null) {
            startProgram = setStartProgram(elements[5]);
        }

        // Element 6 is the program type code; for example '4' gives 'Executive MBA', and '0' gives
        // '-' since setProgramType has no case for it.
        if (elements.length > 6 && elements[6] != null) {
            programType = setProgramType(elements[6]);
        }

        // Element 7 is the gender code: '1' gives 'Male', '2' gives 'Female', and '0', '3' or ''
        // all give '-'.
        if (elements.length > 7 && elements[7] != null) {
            gender = setGender(elements[7]);
        }

        // Element 8 is the GMAT score. Like id, gmat is left untouched when Utilities.isInteger
        // rejects the text, so it stays null on a new object.
        if (elements.length > 8 && elements[8] != null) {
            String gmatstr = elements[8];
            if (Utilities.isInteger(gmatstr)) {
                gmat = Integer.parseInt(gmatstr);
            }
        }

        // Element 9 is parsed as a float, so '6.5' gives 6.5f and '7' gives 7.0f; Float.parseFloat
        // trims surrounding whitespace before parsing, so ' 6.5 ' is accepted too.
        if (elements.length > 9 && elements[9] != null) {
            try {
                ielts = Float.parseFloat(elements[9]);
            } catch (NumberFormatException e) {
                // An empty or non-numeric score leaves ielts at its previous value, as gmat does.
            }
        }

        // Element 10 is a single nationality code mapped by setNationality; for example '77' gives
        // 'United Kingdom' and '250' gives '-'.
        if (elements.length > 10 && elements[10] != null) {
            nationality = setNationality(elements[10]);
        }

        // Element 11 lists region codes. The literal '0' on its own means none and adds nothing.
        // Any other text is split on '|', written escaped because split takes a regular
        // expression, in which a bare | would match the empty string between every pair of
        // characters.
        if (elements.length > 11 && elements[11] != null) {
            String regs = elements[11];
            if (!regs.equals("0")) {
                // split drops trailing empty pieces but keeps leading and middle ones: '1|9' gives
                // ['1','9'], '1|' gives ['1'], '|1' gives ['','1'], and an empty element gives
                // [''], which adds a single '-' entry. '0' inside a longer list is not special:
                // '0|1' gives '-' and 'North America'.
                String[] listRegs = regs.split("\\|");
                for (int i = 0; i < listRegs.length; i++) {
                    // Each piece becomes exactly one label, so the list grows by the number of
                    // pieces and an unknown piece still takes a place as '-'.
                    region.add(setRegion(listRegs[i]));
                }
            }
        }

        // Tested on the list rather than the element, so an absent element or '0' leaves
        // regionString at '-'. Example: '1|9' gives 'North America, Europe'.
        if (!region.isEmpty()) {
            regionString = TextUtils.join(", ", region);
        }

        // Element 12 holds desired study levels and is handled like regions: '2|5' gives
        // ['Master','MBA'] and desiredStudyLevelString 'Master, MBA'.
        if (elements.length > 12 && elements[12] != null) {
            String lvls = elements[12];
            if (!lvls.equals("0")) {
                String[] listLvls = lvls.split("\\|");
                for (int i = 0; i < listLvls.length; i++) {
                    String lvlStr = setDesiredStudyLevel(listLvls[i]);
                    desiredStudyLevel.add(lvlStr);
                }
            }
        }
        if (!desiredStudyLevel.isEmpty()) {
            desiredStudyLevelString = TextUtils.join(", ", desiredStudyLevel);
        }

        // Element 13 holds the subjects already studied. Both subject lists go through setSubject,
        // so one code gives the same label in either.
        if (elements.length > 13 && elements[13] != null) {
            String subjs = elements[13];
            if (!subjs.equals("0")) {
                String[] listSubjects = subjs.split("\\|");
                for (int i = 0; i < listSubjects.length; i++) {
                    subjectStudied.add(setSubject(listSubjects[i]));
                }
            }
        }
        // Some subject labels contain commas, so codes '29|30' give 'Ethnicity, Gender and
        // Diversity, Geography'; the joined string is for display, and splitting it on ', ' would
        // not give back the list.
        if (!subjectStudied.isEmpty()) {
            subjectStudiedString = TextUtils.join(", ", subjectStudied);
        }

        // Element 14 holds the desired subjects. The block mirrors the one above, local names
        // included, and differs only in adding to desiredSubject.
        if (elements.length > 14 && elements[14] != null) {
            String subjs = elements[14];
            if (!subjs.equals("0")) {
                String[] listSubjects = subjs.split("\\|");
                for (int i = 0; i < listSubjects.length; i++) {
                    desiredSubject.add(setSubject(listSubjects[i]));
                }
            }
        }
        // Joined last. Example: '14|66' gives 'Computer Science & Information Systems, Computer
        // Science and Information Systems', since those two codes carry two spellings of one name.
        if (!desiredSubject.isEmpty()) {
            desiredSubjectString = TextUtils.join(", ", desiredSubject);
        }
    }

    /**
     * Reads the row the cursor currently points at, so the caller has to move it onto a row first.
     * Text columns go straight into the display fields with no lookup, and the multi-valued fields
     * are read only as their joined strings. Every column except concattedGroups is looked up
     * without a -1 check, so the query has to select each of them.
     */
    public void decodeCursor(Cursor cursor) {
        membershipId = 0;
        id = cursor.getInt(cursor.getColumnIndex(KEY_id));
        membershipId = cursor.getInt(cursor.getColumnIndex(KEY_membershipId));
        fullName = cursor.getString(cursor.getColumnIndex(KEY_fullName));
        nationality = cursor.getString(cursor.getColumnIndex(KEY_nationality));
        gender = cursor.getString(cursor.getColumnIndex(KEY_gender));
        dateCreated = cursor.getString(cursor.getColumnIndex(KEY_dateCreated));

        // The four joined strings are read in place of the lists, which keep whatever they held
        // before, empty on a new object.
        subjectStudiedString = cursor.getString(cursor.getColumnIndex(KEY_subjectStudied));
        // getFloat and getInt return primitives that are boxed into ielts and gmat, so after this
        // decode neither field is null.
        ielts = cursor.getFloat(cursor.getColumnIndex(KEY_ielts));
        gmat = cursor.getInt(cursor.getColumnIndex(KEY_gmat));
        workExperience = cursor.getString(cursor.getColumnIndex(KEY_workExperience));
        startProgram = cursor.getString(cursor.getColumnIndex(KEY_startProgram));

        desiredSubjectString = cursor.getString(cursor.getColumnIndex(KEY_desiredSubject));
        desiredStudyLevelString = cursor.getString(cursor.getColumnIndex(KEY_desiredStudyLevel));
        programType = cursor.getString(cursor.getColumnIndex(KEY_programType));
        regionString = cursor.getString(cursor.getColumnIndex(KEY_region));

        // Flags are stored as integers; only exactly 1 counts as true, so 0, 2 or -1 all read as
        // false.
        Integer seminarI = cursor.getInt(cursor.getColumnIndex(KEY_seminar));
        Integer standI = cursor.getInt(cursor.getColumnIndex(KEY_stand));
        Integer highlightI = cursor.getInt(cursor.getColumnIndex(KEY_highlight));
        Integer hasMemberDataI = cursor.getInt(cursor.getColumnIndex(KEY_hasMemberData));
        Integer isUploadedI = cursor.getInt(cursor.getColumnIndex(KEY_isUploaded));
        isUploaded = isUploadedI == 1;
        seminar = seminarI == 1;
        stand = standI == 1;
        highlight = highlightI == 1;
        // hasMemberData also needs a real membership: a row with the flag at 1 but membershipId 0
        // gives false. The test reads membershipId, so it has to run after that column has been
        // read.
        hasMemberData = hasMemberDataI == 1 && membershipId > 0;

        // Rating and notes are copied as stored; decodeCard never sets either.
        rating = cursor.getString(cursor.getColumnIndex(KEY_rating));
        notes = cursor.getString(cursor.getColumnIndex(KEY_notes));

        // getColumnIndex returns -1 for a column the query did not select, so groups keeps its
        // earlier value, '' on a new object, when the cursor lacks concattedGroups.
        if (cursor.getColumnIndex(Key_concattedGroups) > -1) {
            groups = cursor.getString(cursor.getColumnIndex(Key_concattedGroups));
        }
    }

    /**
     * Maps one region code, '1' to '43', to its label by exact String equality, so '01' or ' 1'
     * fall through to the default. The parameter is reused to hold the result.
     */
    private String setRegion(String reg) {
        switch (reg) {
            case "1":
                reg = "North America";
                break;
            case "2":
                reg = "USA - North East";
                break;
            case "3":
                reg = "USA - Mid-Atlantic";
                break;

            case "4":
                reg = "USA - South-East";
                break;
            case "5":
                reg = "USA - Mid-West";
                break;

            case "6":
                // Written with a Unicode escape for an en dash, while the other USA labels use a
                // plain hyphen, so any code comparing region text against this label has to use
                // the same character.
                reg = "USA \u2013 West";
                break;
            case "7":
                reg = "Canada";
                break;
            case "8":
                reg = "All North America";
                break;
            case "9":
                reg = "Europe";
                break;
            case "10":
                reg = "UK & Ireland";
                break;
            case "11":
                reg = "France";
                break;
            case "12":
                reg = "Spain & Portugal";
                break;
            case "13":
                reg = "Italy";
                break;
            case "14":
                reg = "Benelux";
                break;
            case "15":
                reg = "Germany";
                break;
            case "16":
                reg = "Switzerland";
                break;
            case "17":
                reg = "Scandinavia";
                break;
            case "18":
                reg = "Eastern Europe";
                break;
            case "19":
                reg = "Rest of Europe";
                break;
            case "20":
                reg = "All Europe";
                break;
            case "21":
                reg = "Asia & Australia";
                break;
            case "22":
                reg = "China";
                break;
            case "23":
                reg = "Hong Kong";
                break;
            case "24":
                reg = "Singapore";
                break;
            case "25":
                reg = "India";
                break;
            case "26":
                reg = "South Korea";
                break;
            case "27":
                reg = "Japan";
                break;
            case "28":
                reg = "Australia";
                break;
            case "29":
                reg = "New Zealand";
                break;
            case "30":
                reg = "Rest of Asia";
                break;
            case "31":
                reg = "All of Asia";
                break;
            case "32":
                reg = "Middle East & Africa";
                break;
            case "33":
                reg = "UAE";
                break;
            case "34":
                reg = "South Africa";
                break;
            case "35":
                reg = "Rest of Africa";
                break;
            case "36":
                reg = "Rest of Middle East";
                break;
            case "37":
                reg = "All of Middle East & Africa";
                break;
            case "38":
                reg = "Latin America";
                break;
            case "39":
                reg = "Brazil";
                break;
            case "40":
                reg = "Mexico";
                break;
            case "41":
                reg = "Central America";
                break;
            case "42":
                reg = "Rest of Latin America";
                break;
            case "43":
                reg = "All of Latin America";
                break;
            default:
                // Any code outside '1' to '43', including '0' and the empty string, gives '-'.
                reg = "-";
        }
        return reg;
    }

    /**
     * Maps study-level codes '1' to '6' by exact match; anything else gives '-'. The label for '1'
     * keeps its underscore, and it appears that way in desiredStudyLevelString.
     */
    private String setDesiredStudyLevel(String lvl) {
        switch (lvl) {
            case "1":
                lvl = "Certificate_Diploma";
                break;
            case "2":
                lvl = "Master";
                break;
            case "3":
                lvl = "Research";
                break;
            case "4":
                lvl = "Bachelor Degree";
                break;
            case "5":
                lvl = "MBA";
                break;
            case "6":
                lvl = "PhD";
                break;
            default:
                lvl = "-";
        }
        return lvl;
    }

    /**
     * Maps nationality codes '1' to '249' to country and territory names by exact String match;
     * '0', '250' or '' give '-'.
     */
    private String setNationality(String nat) {
        switch (nat) {
            case "1":
                nat = "Andorra";
                break;
            case "2":
                nat = "United Arab Emirates";
                break;
            case "3":
                nat = "Afghanistan";
                break;
            case "4":
                nat = "Antigua and Barbuda";
                break;
            case "5":
                nat = "Anguilla";
                break;
            case "6":
                nat = "Albania";
                break;
            case "7":
                nat = "Armenia";
                break;
            case "8":
                nat = "Angola";
                break;
            case "9":
                nat = "Antarctica";
                break;
            case "10":
                nat = "Argentina";
                break;
            case "11":
                nat = "American Samoa";
                break;
            case "12":
                nat = "Austria";
                break;
            case "13":
                nat = "Australia";
                break;
            case "14":
                nat = "Aruba";
                break;
            case "15":
                // Accented letters here and in later labels are written as Unicode escapes, which
                // the compiler turns into the characters themselves, so the returned label holds
                // the accented letter.
                nat = "\u00c5land";
                break;
            case "16":
                nat = "Azerbaijan";
                break;
            case "17":
                nat = "Bosnia and Herzegovina";
                break;
            case "18":
                nat = "Barbados";
                break;
            case "19":
                nat = "Bangladesh";
                break;
            case "20":
                nat = "Belgium";
                break;
            case "21":
                nat = "Burkina Faso";
                break;
            case "22":
                nat = "Bulgaria";
                break;
            case "23":
                nat = "Bahrain";
                break;
            case "24":
                nat = "Burundi";
                break;
            case "25":
                nat = "Benin";
                break;
            case "26":
                nat = "Saint Barth\u00e9lemy";
                break;
            case "27":
                nat = "Bermuda";
                break;
            case "28":
                nat = "Brunei Darussalam";
                break;
            case "29":
                nat = "Bolivia";
                break;
            case "30":
                nat = "Bonaire, Sint Eustatiusand Saba";
                break;
            case "31":
                nat = "Brazil";
                break;
            case "32":
                nat = "Bahamas";
                break;
            case "33":
                nat = "Bhutan";
                break;
            case "34":
                nat = "Bouvet Island";
                break;
            case "35":
                nat = "Botswana";
                break;
            case "36":
                nat = "Belarus";
                break;
            case "37":
                nat = "Belize";
                break;
            case "38":
                nat = "Canada";
                break;
            case "39":
                nat = "Cocos (Keeling) Islands";
                break;
            case "40":
                nat = "Congo (Kinshasa)";
                break;
            case "41":
                nat = "Central African Republic";
                break;
            case "42":
                nat = "Congo (Brazzaville)";
                break;
            case "43":
                nat = "Switzerland";
                break;
            case "44":
                nat = "C\u00f4te d'Ivoire";
                break;
            case "45":
                nat = "Cook Islands";
                break;
            case "46":
                nat = "Chile";
                break;
            case "47":
                nat = "Cameroon";
                break;
            case "48":
                nat = "China";
                break;
            case "49":
                nat = "Colombia";
                break;
            case "50":
                nat = "Costa Rica";
                break;
            case "51":
                nat = "Cuba";
                break;
            case "52":
                nat = "Cape Verde";
                break;
            case "53":
                nat = "Cura\u00e7ao";
                break;
            case "54":
                nat = "Christmas Island";
                break;
            case "55":
                nat = "Cyprus";
                break;
            case "56":
                nat = "Czech Republic";
                break;
            case "57":
                nat = "Germany";
                break;
            case "58":
                nat = "Djibouti";
                break;
            case "59":
                nat = "Denmark";
                break;
            case "60":
                nat = "Dominica";
                break;
            case "61":
                nat = "Dominican Republic";
                break;
            case "62":
                nat = "Algeria";
                break;
            case "63":
                nat = "Ecuador";
                break;
            case "64":
                nat = "Estonia";
                break;
            case "65":
                nat = "Egypt";
                break;
            case "66":
                nat = "Western Sahara";
                break;
            case "67":
                nat = "Eritrea";
                break;
            case "68":
                nat = "Spain";
                break;
            case "69":
                nat = "Ethiopia";
                break;
            case "70":
                nat = "Finland";
                break;
            case "71":
                nat = "Fiji";
                break;
            case "72":
                nat = "Falkland Islands";
                break;
            case "73":
                nat = "Micronesia";
                break;

            case "74":
                nat = "Faroe Islands";
                break;
            case "75":
                nat = "France";
                break;
            case "76":
                nat = "Gabon";
                break;
            case "77":
                nat = "United Kingdom";
                break;
            case "78":
                nat = "Grenada";
                break;
            case "79":
                nat = "Georgia";
                break;
            case "80":
                nat = "French Guiana";
                break;
            case "81":
                nat = "Guernsey";
                break;
            case "82":
                nat = "Ghana";
                break;
            case "83":
                nat = "Gibraltar";
                break;
            case "84":
                nat = "Greenland";
                break;
            case "85":
                nat = "Gambia";
                break;
            case "86":
                nat = "Guinea";
                break;
            case "87":
                nat = "Guadeloupe";
                break;
            case "88":
                nat = "Equatorial Guinea";
                break;
            case "89":
                nat = "Greece";
                break;
            case "90":
                nat = "South Georgia and SouthSandwich Islands";
                break;
            case "91":
                nat = "Guatemala";
                break;
            case "92":
                nat = "Guam";
                break;
            case "93":
                nat = "Guinea-Bissau";
                break;
            case "94":
                nat = "Guyana";
                break;
            case "95":
                nat = "Hong Kong";
                break;
            case "96":
                nat = "Heard and McDonald Islands";
                break;
            case "97":
                nat = "Honduras";
                break;
            case "98":
                nat = "Croatia";
                break;
            case "99":
                nat = "Haiti";
                break;
            case "100":
                nat = "Hungary";
                break;
            case "101":
                nat = "Indonesia";
                break;
            case "102":
                nat = "Ireland";
                break;
            case "103":
                nat = "Israel";
                break;
            case "104":
                nat = "Isle of Man";
                break;
            case "105":
                nat = "India";
                break;
            case "106":
                nat = "British Indian OceanTerritory";
                break;
            case "107":
                nat = "Iraq";
                break;
            case "108":
                nat = "Iran";
                break;
            case "109":
                nat = "Iceland";
                break;
            case "110":
                nat = "Italy";
                break;
            case "111":
                nat = "Jersey";
                break;
            case "112":
                nat = "Jamaica";
                break;
            case "113":
                nat = "Jordan";
                break;
            case "114":
                nat = "Japan";
                break;
            case "115":
                nat = "Kenya";
                break;
            case "116":
                nat = "Kyrgyzstan";
                break;
            case "117":
                nat = "Cambodia";
                break;
            case "118":
                nat = "Kiribati";
                break;
            case "119":
                nat = "Comoros";
                break;
            case "120":
                nat = "Saint Kitts and Nevis";
                break;
            case "121":
                nat = "Korea, Democratic People's Republic of";
                break;
            case "122":
                nat = "South Korea";
                break;
            case "123":
                nat = "Kuwait";
                break;
            case "124":
                nat = "Cayman Islands";
                break;
            case "125":
                nat = "Kazakhstan";
                break;
            case "126":
                nat = "Laos";
                break;
            case "127":
                nat = "Lebanon";
                break;
            case "128":
                nat = "Saint Lucia";
                break;
            case "129":
                nat = "Liechtenstein";
                break;
            case "130":
                nat = "Sri Lanka";
                break;
            case "131":
                nat = "Liberia";
                break;
            case "132":
                nat = "Lesotho";
                break;
            case "133":
                nat = "Lithuania";
                break;
            case "134":
                nat = "Luxembourg";
                break;
            case "135":
                nat = "Latvia";
                break;
            case "136":
                nat = "Libya";
                break;
            case "137":
                nat = "Morocco";
                break;
            case "138":
                nat = "Monaco";
                break;
            case "139":
                nat = "Moldova";
                break;
            case "140":
                nat = "Montenegro";
                break;
            case "141":
                nat = "Saint Martin (French part)";
                break;
            case "142":
                nat = "Madagascar";
                break;
            case "143":
                nat = "Marshall Islands";
                break;
            case "144":
                nat = "Macedonia";
                break;
            case "145":
                nat = "Mali";
                break;
            case "146":
                nat = "Myanmar";
                break;
            case "147":
                nat = "Mongolia";
                break;
            case "148":
                nat = "Macau";
                break;

            case "149":
                nat = "Northern Mariana Islands";
                break;
            case "150":
                nat = "Martinique";
                break;
            case "151":
                nat = "Mauritania";
                break;
            case "152":
                nat = "Montserrat";
                break;
            case "153":
                nat = "Malta";
                break;
            case "154":
                nat = "Mauritius";
                break;
            case "155":
                nat = "Maldives";
                break;
            case "156":
                nat = "Malawi";
                break;
            case "157":
                nat = "Mexico";
                break;
            case "158":
                nat = "Malaysia";
                break;
            case "159":
                nat = "Mozambique";
                break;
            case "160":
                nat = "Namibia";
                break;
            case "161":
                nat = "New Caledonia";
                break;
            case "162":
                nat = "Niger";
                break;
            case "163":
                nat = "Norfolk Island";
                break;
            case "164":
                nat = "Nigeria";
                break;
            case "165":
                nat = "Nicaragua";
                break;
            case "166":
                nat = "Netherlands";
                break;
            case "167":
                nat = "Norway";
                break;
            case "168":
                nat = "Nepal";
                break;
            case "169":
                nat = "Nauru";
                break;
            case "170":
                nat = "Niue";
                break;
            case "171":
                nat = "New Zealand";
                break;
            case "172":
                nat = "Oman";
                break;
            case "173":
                nat = "Panama";
                break;
            case "174":
                nat = "Peru";
                break;
            case "175":
                nat = "French Polynesia";
                break;
            case "176":
                nat = "Papua New Guinea";
                break;
            case "177":
                nat = "Philippines";
                break;
            case "178":
                nat = "Pakistan";
                break;
            case "179":
                nat = "Poland";
                break;
            case "180":
                nat = "Saint Pierre and Miquelon";
                break;
            case "181":
                nat = "Pitcairn";
                break;
            case "182":
                nat = "Puerto Rico";
                break;
            case "183":
                nat = "Palestinian Territory, Occupied";
                break;
            case "184":
                nat = "Portugal";
                break;
            case "185":
                nat = "Palau";
                break;
            case "186":
                nat = "Paraguay";
                break;
            case "187":
                nat = "Qatar";
                break;
            case "188":
                nat = "Reunion";
                break;
            case "189":
                nat = "Romania";
                break;
            case "190":
                nat = "Serbia";
                break;
            case "191":
                nat = "Russia";
                break;
            case "192":
                nat = "Rwanda";
                break;
            case "193":
                nat = "Saudi Arabia";
                break;
            case "194":
                nat = "Solomon Islands";
                break;
            case "195":
                nat = "Seychelles";
                break;
            case "196":
                nat = "Sudan";
                break;
            case "197":
                nat = "Sweden";
                break;
            case "198":
                nat = "Singapore";
                break;
            case "199":
                nat = "Saint Helena";
                break;
            case "200":
                nat = "Slovenia";
                break;
            case "201":
                nat = "Slovakia";
                break;
            case "202":
                nat = "Sierra Leone";
                break;
            case "203":
                nat = "San Marino";
                break;
            case "204":
                nat = "Senegal";
                break;
            case "205":
                nat = "Somalia";
                break;
            case "206":
                nat = "Suriname";
                break;
            case "207":
                nat = "South Sudan";
                break;
            case "208":
                nat = "Sao Tome and Principe";
                break;
            case "209":
                nat = "El Salvador";
                break;
            case "210":
                nat = "Sint Maarten";
                break;
            case "211":
                nat = "Syrian Arab Republic";
                break;
            case "212":
                nat = "Swaziland";
                break;
            case "213":
                nat = "Turks and Caicos Islands";
                break;
            case "214":
                nat = "Chad";
                break;
            case "215":
                nat = "French Southern Lands";
                break;
            case "216":
                nat = "Togo";
                break;
            case "217":
                nat = "Thailand";
                break;
            case "218":
                nat = "Tajikistan";
                break;
            case "219":
                nat = "Tokelau";
                break;
            case "220":
                nat = "Timor-Leste";
                break;
            case "221":
                nat = "Turkmenistan";
                break;
            case "222":
                nat = "Tunisia";
                break;
            case "223":
                nat = "Tonga";
                break;
            case "224":
                nat = "Turkey";
                break;
            case "225":
                nat = "Trinidad and Tobago";
                break;
            case "226":
                nat = "Tuvalu";
                break;
            case "227":
                nat = "Taiwan";
                break;
            case "228":
                nat = "Tanzania";
                break;
            case "229":
                nat = "Ukraine";
                break;
            case "230":
                nat = "Uganda";
                break;
            case "231":
                nat = "United States Minor Outlying Islands";
                break;
            case "232":
                nat = "United States";
                break;
            case "233":
                nat = "Uruguay";
                break;
            case "234":
                nat = "Uzbekistan";
                break;
            case "235":
                nat = "Vatican City";
                break;
            case "236":
                nat = "Saint Vincent and the Grenadines";
                break;
            case "237":
                nat = "Venezuela";
                break;
            case "238":
                nat = "Virgin Islands, British";
                break;
            case "239":
                nat = "Virgin Islands, U.S.";
                break;
            case "240":
                nat = "Vietnam";
                break;
            case "241":
                nat = "Vanuatu";
                break;
            case "242":
                nat = "Wallis and Futuna Islands";
                break;
            case "243":
                nat = "Samoa";
                break;
            case "244":
                nat = "Yemen";
                break;
            case "245":
                nat = "Mayotte";
                break;
            case "246":
                nat = "South Africa";
                break;
            case "247":
                nat = "Zambia";
                break;
            case "248":
                nat = "Zimbabwe";
                break;
            case "249":
                nat = "Kosovo";
                break;
            // Any code outside '1' to '249' gives '-'.
            default:
                nat = "-";
        }
        return nat;
    }

    /**
     * Only '1' and '2' are recognised; any other code, '0' and '' included, gives '-'.
     */
    private String setGender(String gen) {
        switch (gen) {
            case "1":
                gen = "Male";
                break;
            case "2":
                gen = "Female";
                break;
            default:
                gen = "-";
        }
        return gen;
    }

    /**
     * Maps work-experience codes '1' to '6' to band labels. decodeCard keeps only the label, so
     * code that needs the band as a number cannot get it back from workExperience.
     */
    private String setWorkExperience(String work) {
        switch (work) {
            case "1":
                work = "Less than a year";
                break;
            case "2":
                work = "1 - 3 years";
                break;
            case "3":
                work = "4 - 5 years";
                break;
            case "4":
                work = "6 - 10 years";
                break;
            case "5":
                work = "11 - 14 years";
                break;
            case "6":
                work = "More than 15 years";
                break;
            default:
                work = "-";
        }
        return work;
    }

    /**
     * Maps program-type codes '1' to '11' to labels; anything else gives '-'.
     */
    private String setProgramType(String ptype) {
        switch (ptype) {
            case "1":
                ptype = "Full-time 2 years MBA";
                break;
            case "2":
                ptype = "Full-time 1 year MBA";
                break;
            case "3":
                ptype = "Part-time MBA";
                break;
            case "4":
                ptype = "Executive MBA";
                break;
            case "5":
                ptype = "Distance/Online MBA";
                break;
            // Cases '9' to '11' come before '6' to '8'; a String switch matches by equality, so
            // the order in which the cases are written has no effect on the result.
            case "9":
                ptype = "Masters";
                break;
            case "10":
                ptype = "PhD";
                break;
            case "11":
                ptype = "Diploma/Certificate";
                break;
            case "6":
                ptype = "Full-time";
                break;
            case "7":
                ptype = "Part-time";
                break;
            case "8":
                ptype = "Online/distance";
                break;
            default:
                ptype = "-";
        }
        return ptype;
    }

    /**
     * Maps start-time codes '1' to '4' to labels; anything else gives '-'.
     */
    private String setStartProgram(String stperiod) {
        switch (stperiod) {
            case "1":
                stperiod = "In under 6 months";
                break;
            case "2":
                stperiod = "In 6 months to one year";
                break;
            case "3":
                stperiod = "In more than one year";
                break;
            case "4":
                stperiod = "In more than 2 years";
                break;

            default:
                stperiod = "-";
        }
        return stperiod;
    }

    /**
     * Maps subject codes '1' to '76' to labels for both subjectStudied and desiredSubject;
     * anything else gives '-'.
     */
    private String setSubject(String sbj) {
        switch (sbj) {
            case "1":
                sbj = "Accounting & Finance";
                break;
            case "2":
                sbj = "Agriculture & Forestry";
                break;
            case "3":
                sbj = "Anatomy & Physiology";
                break;
            case "4":
                sbj = "Anthropology";
                break;
            case "5":
                sbj = "Architecture";
                break;
            case "6":
                sbj = "Area Studies";
                break;
            case "7":
                sbj = "Art & Design";
                break;
            case "8":
                sbj = "Biological Sciences";
                break;

            case "9":
                sbj = "Built Environment";
                break;
            case "10":
                sbj = "Business & Management Studies";
                break;
            case "11":
                sbj = "Chemistry";
                break;
            case "12":
                sbj = "Classics & Ancient History";
                break;
            case "13":
                sbj = "Communication & Media Studies";
                break;
            case "14":
                sbj = "Computer Science & Information Systems";
                break;
            case "15":
                sbj = "Dentistry";
                break;
            case "16":
                sbj = "Development Studies";
                break;
            case "17":
                sbj = "Earth & Marine Sciences";
                break;
            case "18":
                sbj = "Economics & Econometrics";
                break;
            case "19":
                sbj = "Education / Training";
                break;
            case "20":
                sbj = "Engineering - Chemical";
                break;
            case "21":
                sbj = "Engineering - Civil & Structural";
                break;
            case "22":
                sbj = "Engineering - Electrical & Electronic";
                break;
            case "23":
                sbj = "Engineering - General";
                break;
            case "24":
                sbj = "Engineering - Manufacturing & Production";
                break;
            case "25":
                sbj = "Engineering - Mechanical & Aeronautical";
                break;
            case "26":
                sbj = "Engineering - Mineral & Mining";
                break;
            case "27":
                sbj = "English Language and Literature";
                break;
            case "28":
                sbj = "Environmental Sciences";
                break;
            case "29":
                sbj = "Ethnicity, Gender and Diversity";
                break;
            case "30":
                sbj = "Geography";
                break;
            case "31":
                sbj = "History & Archaeology";
                break;
            case "32":
                sbj = "Hospitality & Leisure Management";
                break;
            case "33":
                sbj = "Human Resources Management";
                break;
            case "34":
                sbj = "International Relations / Studies / Affairs";
                break;
            case "35":
                sbj = "Law / Legal Studies";
                break;
            case "36":
                sbj = "Library & Information Management";
                break;
            case "37":
                sbj = "Linguistics";
                break;
            case "38":
                sbj = "Logistics / Supply Chain Management";
                break;

            case "39":
                sbj = "Marketing";
                break;
            case "40":
                sbj = "Materials Sciences";
                break;
            case "41":
                sbj = "Mathematics";
                break;
            case "42":
                sbj = "Medicine";
                break;
            case "43":
                sbj = "Medicine Related Studies";
                break;
            case "44":
                sbj = "Modern Languages";
                break;
            case "45":
                sbj = "Nursing";
                break;
            case "46":
                sbj = "Performing Arts";
                break;
            case "47":
                sbj = "Pharmacy & Pharmacology";
                break;
            case "48":
                sbj = "Philosophy";
                break;
            case "49":
                sbj = "Physics & Astronomy";
                break;
            case "50":
                sbj = "Politics";
                break;
            case "51":
                sbj = "Psychology";
                break;
            case "52":
                sbj = "Public Policy";
                break;
            case "53":
                sbj = "Sociology & Social Studies";
                break;
            case "54":
                sbj = "Sports-related Subjects";
                break;
            case "55":
                sbj = "Statistics & Operational Research";
                break;
            case "56":
                sbj = "Theology, Divinity & Religious Studies";
                break;
            case "57":
                sbj = "Urban Planning";
                break;
            case "58":
                sbj = "Zoology";
                break;
            // Each code from '59' to '76' repeats an earlier label with 'and' in place of '&', so
            // '1' gives 'Accounting & Finance' and '59' gives 'Accounting and Finance'; text
            // comparisons on subjects see these as different strings.
            case "59":
                sbj = "Accounting and Finance";
                break;
            case "60":
                sbj = "Agriculture and Forestry";
                break;
            case "61":
                sbj = "Anatomy and Physiology";
                break;
            case "62":
                sbj = "Art and Design";
                break;
            case "63":
                sbj = "Business and Management Studies";
                break;
            case "64":
                sbj = "Classics and Ancient History";
                break;
            case "65":
                sbj = "Communication and Media Studies";
                break;
            case "66":
                sbj = "Computer Science and Information Systems";
                break;
            case "67":
                sbj = "Earth and Marine Sciences";
                break;
            case "68":
                sbj = "Economics and Econometrics";
                break;
            case "69":
                sbj = "History and Archaeology";
                break;
            case "70":
                sbj = "Hospitality and Leisure Management";
                break;
            case "71":
                sbj = "Library and Information Management";
                break;
            case "72":
                sbj = "Pharmacy and Pharmacology";
                break;
            case "73":
                sbj = "Physics and Astronomy";
                break;
            case "74":
                sbj = "Sociology and Social Studies";
                break;
            case "75":
                sbj = "Statistics and Operational Research";
                break;
            case "76":
                sbj = "Theology, Divinity and Religious Studies";
                break;

            // Any code outside '1' to '76', including '0' inside a longer list, gives '-'.
            default:
                sbj = "-";
        }
        return sbj;
    }
}
