package com.jalrolix.request;

import java.util.List;

/**
 * A project's scan results as sent on: its owner, members, tickets and scans.
 */
public class ObjectResultVulne {

    private String projectOwner;
    private List<String> projectMember;
    private List<String> ticket;
    private List<Scan> scans;

    public void setProjectOwner(String projectOwner) {
        this.projectOwner = projectOwner;
    }

    public void setProjectMember(List<String> projectMember) {
        this.projectMember = projectMember;
    }

    public void setTicket(List<String> ticket) {
        this.ticket = ticket;
    }

    public void setScans(List<Scan> scans) {
        this.scans = scans;
    }
}
