/*
 * Holds one wall entry parsed from the server's JSON list.
 */
package com.velrazo.cloudservice;

public class Information {
    String username;
    String title;
    String type;
    String date;
    int iconId;
    int feedCounter;
}
