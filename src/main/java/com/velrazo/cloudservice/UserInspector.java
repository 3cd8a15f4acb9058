package com.velrazo.cloudservice;

/**
 * this class contains the logic for logging on the application
 * and the authentication methods
 */
public class UserInspector {

    /**
     * method to check the given credentials against a fixed list of accounts
     */
    public boolean BeginInspection(String Username, String Password){
        boolean response = false;

        if (Username.equals("member1") && Password.equals("PASSWORD_1")) {

            response = true;

        }else if (Username.equals("member2") && Password.equals("PASSWORD_2")) {

            response = true;

        }else if (Username.equals("member3") && Password.equals("PASSWORD_3")) {

            response = true;

        }else if (Username.equals("member4") && Password.equals("PASSWORD_4")) {

            response = true;

        }else{

            response = false;
        }
        return response;
    }



}
