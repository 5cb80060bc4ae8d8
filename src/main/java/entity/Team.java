/*
 * Plain data holder for a team's name and id; both are strings and stay null until their setters
 * run.
 */
package entity;

/**
 * 团队
 */
public class Team {

    private String teamname;//团队名
    private String teamid;//团队id

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getTeamid() {
        return teamid;
    }

    public void setTeamid(String teamid) {
        this.teamid = teamid;
    }
}
