/*
 * Participant record whose three values are set once by the constructor and only read afterwards;
 * Room.join requires a non-empty user id, and MVideo builds the local camera id from it.
 */
package cn.priladex.avd;

/**
 * A room participant: id, display name and free user data.
 */
public class User {
    private String userId;
    private String userName;
    private String userData;

    public User(String userId, String userName, String userData) {
        this.userId = userId;
        this.userName = userName;
        this.userData = userData;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserData() {
        return userData;
    }

    @Override
    public String toString() {
        return "User{userId='" + userId + "', userName='" + userName + "', userData='" + userData + "'}";
    }
}
