/*
 * Looks up a regression test by number, parses the team reference it carries, and creates or
 * updates the local Team row with that id and name.
 */
package com.drabevel.service;

import com.drabevel.model.phoenix.Team;
import com.drabevel.model.v1.RegressionTest;
import com.drabevel.repository.phoenix.TeamRepository;
import com.drabevel.repository.v1.RegressionTestRepository;

import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class TeamService {

    /**
     * Whole-string match of 'Team:' plus digits, so 'Team:57' gives id 57 and anything else gives
     * no team.
     */
    private static Pattern TEAM_ID = Pattern.compile("Team:(\\d+)");

    @Inject
    private TeamRepository teamRepo;

    @Inject
    private RegressionTestRepository regressionRepo;

    public Optional<Team> retrieveTeamForRegression(String regressionNumber) {
        // A null from extractTeam becomes empty, so an unknown number or a missing or malformed
        // team id yields empty and nothing is saved.
        return regressionRepo.fetchByNumber(regressionNumber)
                .map(this::extractTeam)
                .filter(Objects::nonNull)
                .map(this::saveOrReplace);
    }

    private Team extractTeam(RegressionTest regression) {
        if (regression.getTeamId() == null) return null;

        Matcher matcher = TEAM_ID.matcher(regression.getTeamId());
        return matcher.matches() ?
                new Team(Integer.valueOf(matcher.group(1)), regression.getTeamName()) :
                null;
    }

    private Team saveOrReplace(Team team) {
        // An existing row keeps its other stored fields and only has its name replaced; otherwise
        // the new Team is inserted.
        Optional<Team> storedTeam = teamRepo.findById(team.getId());

        if (storedTeam.isPresent()) {
            Team stored = storedTeam.get();
            stored.setName(team.getName());

            return teamRepo.save(stored);
        }

        return teamRepo.save(team);
    }

}
