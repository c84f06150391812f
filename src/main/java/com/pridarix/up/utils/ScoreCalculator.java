/*
 * Turns a day's move and sleep values into scores from 0 to 100, each with a status read off the
 * score: 0 is none, 100 is goal met, and anything between is below goal.
 */
package com.pridarix.up.utils;

import com.pridarix.up.datamodel.Score;

/**
 * Scores a day's parts against their goals.
 */
public class ScoreCalculator {

    public enum Status {
        NONE, BELOW_GOAL, GOAL_MET
    }

    /**
     * A part's score: the percentage of its goal reached, rounded up and at most 100, so any
     * value above 0 scores at least 1; with no goal, any value scores 100.
     */
    public static class PartScore {
        private final int score;
        private final Status status;

        PartScore(int value, int goal) {
            if (value <= 0) {
                score = 0;
            } else if (goal <= 0) {
                score = 100;
            } else {
                // Rounds up with integer arithmetic, and the long multiply keeps value × 100 from
                // overflowing. Example: 3000 of 10000 gives 309999 / 10000 = 30, 1 of 10000 gives
                // 1, and 10001 of 10000 gives 101, capped to 100.
                score = (int) Math.min(100, (value * 100L + goal - 1) / goal);
            }
            status = score == 0 ? Status.NONE : (score == 100 ? Status.GOAL_MET : Status.BELOW_GOAL);
        }

        public int getScore() {
            return score;
        }

        public Status getStatus() {
            return status;
        }
    }

    /** The move and sleep parts of a day's score. */
    public static class Overall {
        public final PartScore moveScore;
        public final PartScore sleepScore;

        public Overall(Score score) {
            // A missing part scores 0 with status NONE; score itself must not be null.
            moveScore = score.move == null ? new PartScore(0, 0) : new PartScore(score.move.steps, score.move.goal);
            sleepScore = score.sleep == null ? new PartScore(0, 0) : new PartScore(score.sleep.duration, score.sleep.goal);
        }
    }
}
