/*
 * Holds one forum member's profile; every field is a reference that stays null until it is filled
 * in.
 */
package entity;

import java.util.Date;
import java.util.List;

import model.InfoRow;

/**
 * A forum member's profile.
 */
public class UserInfo {
    public String displayName;
    public String avatarUrl;
    public Boolean isOnline;
    public Date lastVisitDate;
    public Date createdDate;
    public String website;
    public String email;
    public String phone;
    public List<InfoRow> extraRows;
}
