/*
 * Holds one member profile, filled from a server JSON object by setObjectByJSON and serializable
 * so it can be passed whole. Scalar fields default to "-" and flags to false when keys are
 * missing. Each JSON array is copied into a list and also joined into a display string. The Yes/No
 * strings follow the two consider flags, and the CV path is read only when the response says a CV
 * is attached.
 */
package com.qs.outreach;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberStruct implements Serializable {
    private static final String TAG = "MemberStruct";

    /**
     * Taken from the caller's profileId, not from the JSON.
     */
    Integer id;
    Integer membershipId;
    String age;
    String ageRange;
    String dateOfBirth;
    String gender;
    String nationality;
    String countryResidence;
    String fullName;
    String workExperience;
    List<String> subjectsStudied = new ArrayList<>();
    String subjectsStudiedString;
    List<String> preferredStudyPlans = new ArrayList<>();
    String preferredStudyPlansString;
    List<String> fundStudy = new ArrayList<>();
    String fundStudyString;
    String intendedStudyLevel;
    String whenStartStudies;
    Boolean considerMBA = false;
    /**
     * Stays "No" unless setObjectByJSON finds a non-zero consider_mba.
     */
    String considerMBAString = "No";
    String gmatScore;
    Boolean gmatTaken = false;
    String ieltsScore;
    Boolean ieltsTaken = false;
    String greScore;
    Boolean greTaken = false;
    String toeflScore;
    Boolean toeflTaken = false;
    String highestQualification;
    Boolean considerMasters = false;
    String considerMastersString = "No";
    List<String> mbaSpecialisation = new ArrayList<>();
    String mbaSpecialisationString;
    List<String> mbaMotivations = new ArrayList<>();
    String mbaMotivationsString;
    String industry;
    List<String> subjectsInterest = new ArrayList<>();
    String subjectsInterestString;
    List<String> allRegions = new ArrayList<>();
    String allRegionsString;
    List<String> individualCountries = new ArrayList<>();
    String individualCountriesString;
    /**
     * True only when cv_attached is exactly "Yes"; CVPath stays null otherwise.
     */
    Boolean hasCV = false;
    String CVPath;

    /**
     * Lists are appended to and never cleared, so a second call on the same object adds its
     * entries after the first call's; likewise a "Yes" string is never set back to "No".
     */
    public void setObjectByJSON(Integer profileId, JSONObject response) {
        id = profileId;
        // A missing membership_id gives 0.
        membershipId = response.optInt("membership_id", 0);
        age = response.optString("age", "-");
        dateOfBirth = response.optString("date_of_birth", "-");
        ageRange = response.optString("age_range", "-");
        gender = response.optString("gender", "-");
        nationality = response.optString("nationality", "-");
        countryResidence = response.optString("country_residence", "-");
        fullName = response.optString("fullName", "-");
        workExperience = response.optString("work_experience","-");

        // subjectsStudiedString
        try {
            // The arrays are read in this fixed order inside one try, so the first failure skips
            // every later array and their joined strings stay null.
            JSONArray jsonArray = response.has("subjects_studied") ? response.getJSONArray("subjects_studied") : new JSONArray();

            for (int i=0; i<jsonArray.length(); i++) {
                String subjectStudied = jsonArray.getString(i);
                subjectsStudied.add(subjectStudied.toString());
            }

            // Joined with a bare comma, unlike the other lists: ["Law","Art"] gives "Law,Art" here
            // but "Law, Art" elsewhere; an empty list gives "".
            subjectsStudiedString = TextUtils.join(",", subjectsStudied);

            // preferredStudyPlansString
            JSONArray jsonArray2 = response.has("preferred_study_plans") ? response.getJSONArray("preferred_study_plans") : new JSONArray();

            for (int i=0; i<jsonArray2.length(); i++) {
                String preferredStudyPlan = jsonArray2.getString(i);
                preferredStudyPlans.add(preferredStudyPlan.toString());
            }

            preferredStudyPlansString = TextUtils.join(", ", preferredStudyPlans);

            // fundStudyString
            JSONArray jsonArray3 = response.has("fund_study") ? response.getJSONArray("fund_study") : new JSONArray();

            for (int i=0; i<jsonArray3.length(); i++) {
                String fundStudy = jsonArray3.getString(i);
                this.fundStudy.add(fundStudy.toString());
            }

            fundStudyString = TextUtils.join(", ", this.fundStudy);

            // subjectsInterestString
            JSONArray jsonArray4 = response.has("subjects_interest") ? response.getJSONArray("subjects_interest") : new JSONArray();

            for (int i=0; i<jsonArray4.length(); i++) {
                String subject = jsonArray4.getString(i);
                subjectsInterest.add(subject.toString());
            }

            subjectsInterestString = TextUtils.join(", ", subjectsInterest);

            // allRegionsString
            JSONArray jsonArray5 = response.has("all_regions") ? response.getJSONArray("all_regions") : new JSONArray();

            for (int i=0; i<jsonArray5.length(); i++) {
                String subject = jsonArray5.getString(i);
                allRegions.add(subject.toString());
            }

            allRegionsString = TextUtils.join(", ", allRegions);

            // individualCountries
            JSONArray jsonArray6 = response.has("individual_countries") ? response.getJSONArray("individual_countries") : new JSONArray();

            for (int i=0; i<jsonArray6.length(); i++) {
                String subject = jsonArray6.getString(i);
                individualCountries.add(subject.toString());
            }

            individualCountriesString = TextUtils.join(", ", individualCountries);

            // mbaSpecialisationString
            JSONArray jsonArray7 = response.has("mba_specialisations") ? response.getJSONArray("mba_specialisations") : new JSONArray();

            for (int i=0; i<jsonArray7.length(); i++) {
                String mbaSpecialisation = jsonArray7.getString(i);
                this.mbaSpecialisation.add(mbaSpecialisation.toString());
            }

            mbaSpecialisationString = TextUtils.join(", ", this.mbaSpecialisation);

            // mbaMotivations
            JSONArray jsonArray9 = response.has("mba_motivations") ? response.getJSONArray("mba_motivations") : new JSONArray();

            for (int i=0; i<jsonArray9.length(); i++) {
                String mbaMotivation = jsonArray9.getString(i);
                mbaMotivations.add(mbaMotivation.toString());
            }

            mbaMotivationsString = TextUtils.join(", ", mbaMotivations);
        }
        catch (JSONException e) {
            // An absent array gives an empty list; a value that is not an array leaves the
            // remaining lists as they are
        }

        intendedStudyLevel = response.optString("intended_study_level", "-");
        whenStartStudies = response.optString("when_start_studies", "-");
        // Any non-zero integer counts as true, so 1 and 2 both set considerMBA, while a missing
        // key or 0 leaves it false.
        considerMBA = response.optInt("consider_mba", 0) != 0;

        if (considerMBA)
            considerMBAString = "Yes";

        gmatScore = response.optString("gmat_score", "-");
        gmatTaken = response.optInt("gmat_taken", 0) != 0;
        ieltsScore = response.optString("ielts_score", "-");
        ieltsTaken = response.optInt("ielts_taken", 0) != 0;
        greScore = response.optString("gre_score", "-");
        greTaken = response.optInt("gre_taken", 0) != 0;
        toeflScore = response.optString("toefl_score", "-");
        toeflTaken = response.optInt("toefl_taken", 0) != 0;
        highestQualification = response.optString("highest_qualification", "-");
        whenStartStudies = response.optString("when_start_studies", "-");
        considerMasters = response.optInt("consider_masters", 0) != 0;

        if (considerMasters)
            considerMastersString = "Yes";

        industry = response.optString("industry", "-");

        String cvAttached = response.optString("cv_attached", "No");

        // The match is case-sensitive, so "yes" leaves hasCV false.
        if (cvAttached.equals("Yes")) {
            hasCV = true;
            // A missing cv_path gives "-".
            CVPath = response.optString("cv_path", "-");
        }
    }
}
