package app.model;

public class ScoreCalculator {
    int ageScore;
    int facebookFound;
    int googleFound;
    int rating;
    int bonus;
    int penalty;
    int points;
    int deduction;
    int adjustment;

    public ScoreCalculator() {
        ageScore = 0;
        facebookFound = 0;
        googleFound = 0;
        rating = 0;
        bonus = 0;
        penalty = 0;
        points = 0;
        deduction = 0;
        adjustment = 0;
    }

    public int getAgeScore() {
        return ageScore;
    }

    public int getFacebookFound() {
        return facebookFound;
    }

    public int getGoogleFound() {
        return googleFound;
    }

    public int getRating() {
        return rating;
    }

    /**
     * When ageScore is zero the total is 0, whatever else is set. Any non-zero ageScore enables the
     * sum. Example: Facebook, Google and a rating of 3 give 20 + 30 + 12 = 62, plus bonus.
     */
    public int getTotalScore() {
        if (getAgeScore() == 0) return 0;
        return getFacebookScore() + getGoogleScore() + getRatingScore() + getBonusScore();
    }

    public int getBonusScore() {
        return bonus;
    }

    /**
     * Only exactly 1 counts here. Any other value scores 0.
     */
    public int getFacebookScore() {
        return facebookFound == 1 ? 20 : 0;
    }

    public int getGoogleScore() {
        return googleFound == 1 ? 30 : 0;
    }

    public int getRatingScore() {
        // A rating above two scores 4 per point, so 3 gives 12 and 10 gives 40.
        if (rating > 2) return rating * 4;
        // a rating of one or two gives a negative score
        if (rating > 0) return (rating - 5) * 4;

        // 1 gives -16 and 2 gives -12. A zero or negative rating scores 0.
        return 0;
    }

    public void setAgeScore(int ageScore) {
        this.ageScore = ageScore;
    }

    public void setFacebookFound(int facebookFound) {
        this.facebookFound = facebookFound;
    }

    public void setGoogleFound(int googleFound) {
        this.googleFound = googleFound;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
