/*
 * Pairs a document label with a value. addData maps five has-keys to readable labels, keeps any
 * other key as given, and throws on a null key after setting id.
 */
package com.qs.outreach;

public class onDayDocStruct {
    String id, value;

    public void addData(String hasKey, String value){
        id = hasKey;
        switch(hasKey){
            case "hasFloorplan":
                id = "Floorplan PDF";
                break;
            case "hasSDR":
                id = "Floorplan SDR";
                break;
            case "hasVenue":
                id = "Venue Brief";
                break;

            case "hasSubject":
                id = "Subject List";
                break;

            case "hasSchoolInfo":
                id = "School Info Pack";
                break;

        }
        this.value = value;
    }

}
