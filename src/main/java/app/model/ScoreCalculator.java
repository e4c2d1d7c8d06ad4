package app.model;

public class ScoreCalculator {
    int valid;
    int hasLicense;
    int hasInsurance;
    int years;
    int bonus;
    int penalty;
    int points;
    int deduction;
    int adjustment;

    public ScoreCalculator() {
        valid = 0;
        hasLicense = 0;
        hasInsurance = 0;
        years = 0;
        bonus = 0;
        penalty = 0;
        points = 0;
        deduction = 0;
        adjustment = 0;
    }

    public int getValid() {
        return valid;
    }

    public int getHasLicense() {
        return hasLicense;
    }

    public int getHasInsurance() {
        return hasInsurance;
    }

    public int getYears() {
        return years;
    }

    /**
     * When valid is zero the total is 0, whatever else is set. Any non-zero valid enables the sum.
     * Example: licence, insurance and 3 years give 20 + 30 + 12 = 62, plus bonus.
     */
    public int getTotalScore() {
        if (getValid() == 0) return 0;
        return getLicenseScore() + getInsuranceScore() + getYearsScore() + getBonusScore();
    }

    public int getBonusScore() {
        return bonus;
    }

    /**
     * Only exactly 1 counts here. Any other value scores 0.
     */
    public int getLicenseScore() {
        return hasLicense == 1 ? 20 : 0;
    }

    public int getInsuranceScore() {
        return hasInsurance == 1 ? 30 : 0;
    }

    public int getYearsScore() {
        // More than two years scores 4 per year, so 3 gives 12 and 10 gives 40.
        if (years > 2) return years * 4;
        // one or two years give a negative score
        if (years > 0) return (years - 5) * 4;

        // 1 year gives -16 and 2 years give -12. Zero or negative years score 0.
        return 0;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setHasLicense(int hasLicense) {
        this.hasLicense = hasLicense;
    }

    public void setHasInsurance(int hasInsurance) {
        this.hasInsurance = hasInsurance;
    }

    public void setYears(int years) {
        this.years = years;
    }
}
