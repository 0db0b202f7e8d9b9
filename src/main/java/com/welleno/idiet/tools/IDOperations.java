/*
 * Turns a user's weight, height, sex, age and activity level into diet figures. These are a BMI
 * category, an overweight flag, a reduced calorie target with matching macronutrient grams, daily
 * water, a healthy weight range, basal metabolism, an activity multiplier, and banded minimum and
 * maximum daily calories, proteins, fats and carbohydrates. Most calculations come in pairs: a
 * ForCurrentUser wrapper reads the profile from IDSavedValues on every call and passes it to a
 * static method that uses only its arguments. bodyMassIndex feeds isUserFat and
 * caloriesForFatUser, whose result is the key for the three ForCalories lookups. The min and max
 * tables feed the midpoint methods.
 */
package com.welleno.idiet.tools;

/**
 * Has no fields or instance state, so every result depends only on the arguments and on what
 * IDSavedValues returns at the moment of the call; nothing is cached, and a changed profile shows
 * up on the next call.
 */
public class IDOperations {

	/**
	 * Reads the three saved values fresh each time; bodyMassIndex unboxes weight and height in its
	 * arithmetic, so a null from either getter ends in a NullPointerException there.
	 */
	public static int bodyMassIndexForCurrentUser() {
		Float weight = IDSavedValues.getWeight();
		Integer height = IDSavedValues.getHeight();
		Integer sex = IDSavedValues.getSex();
		return IDOperations.bodyMassIndex(weight, height, sex);
	}

	// Returns a BMI category from 0 (lowest) to 6 (highest), with sex-specific thresholds
	public static int bodyMassIndex(Float weight, Integer height, Integer sex) {
		// Every branch of both ladders assigns this local, which is what lets the return compile;
		// a new band must assign it as well.
		int bodyMassIndex;
		// Height is taken in centimetres and divided by the float 100.0f, so 175 becomes 1.75
		// rather than the integer 1. Example: weight 80 and height 180 give 80 / (1.8 × 1.8) = 80
		// / 3.24 ≈ 24.69. A height of 0 with a positive weight gives Infinity, which fails every
		// "<" test and lands in category 6.
		float massRatio = weight / ((height / 100.0f) * (height / 100.0f));

		// Any sex value other than MALE takes the second ladder. Each test is a strict "<", so a
		// ratio exactly on a bound goes to the higher category: a ratio of exactly 16 is category
		// 1, not 0. With 24.69 a man passes 23.9 and stops at 28.6, giving category 4.
		if (sex == IDEnums.Sex.MALE) {
			if (massRatio < 16)
				bodyMassIndex = 0;
			else if (massRatio < 17)
				bodyMassIndex = 1;
			else if (massRatio < 18.5)
				bodyMassIndex = 2;
			else if (massRatio < 23.9)
				bodyMassIndex = 3;
			else if (massRatio < 28.6)
				bodyMassIndex = 4;
			else if (massRatio < 39)
				bodyMassIndex = 5;
			else
				bodyMassIndex = 6;
		} else {
			// From 17 on, the women's bounds sit higher, so the same 24.69 stops at 25 and is
			// category 3. The lower bound of category 3 here (20.1) and for men (18.5) reappear as
			// the multipliers in optimumMinWeight.
			if (massRatio < 16)
				bodyMassIndex = 0;
			else if (massRatio < 18)
				bodyMassIndex = 1;
			else if (massRatio < 20.1)
				bodyMassIndex = 2;
			else if (massRatio < 25)
				bodyMassIndex = 3;
			else if (massRatio < 30)
				bodyMassIndex = 4;
			else if (massRatio < 40)
				bodyMassIndex = 5;
			else
				bodyMassIndex = 6;
		}
		return bodyMassIndex;
	}

	/**
	 * Wraps the primitive result of isUserFat in a Boolean by autoboxing, so it is never null.
	 */
	public static Boolean isCurrentUserFat() {
		Float weight = IDSavedValues.getWeight();
		Integer height = IDSavedValues.getHeight();
		Integer sex = IDSavedValues.getSex();
		return isUserFat(weight, height, sex);
	}

	public static boolean isUserFat(Float weight, Integer height, Integer sex) {
		// Categories 4 to 6 count as overweight. These are exactly the categories for which
		// caloriesForFatUser gives a nonzero target, so with a non-null activity level this
		// returns true whenever that method returns more than 0.
		int bmi = IDOperations.bodyMassIndex(weight, height, sex);
		boolean result = true;
		switch (bmi) {
		case 4: // overweight
		case 5: // clinically overweight
		case 6: // clinically severly overweight
			result = true;
			break;

		// Categories 0 to 3 fall here. A woman of 80 and 180 (category 3) gets false, while a man
		// with the same numbers (category 4) gets true.
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Uses getUserPALevel as the work group, the same saved level that PACoefficientForCurrentUser
	 * and the min and max wrappers use as lifestyle.
	 */
	public static Integer caloriesForFatCurrentUser() {
		Float weight = IDSavedValues.getWeight();
		Integer height = IDSavedValues.getHeight();
		Integer sex = IDSavedValues.getSex();
		Integer userWorkGroup = IDSavedValues.getUserPALevel();
		return IDOperations.caloriesForFatUser(weight, height, sex, userWorkGroup);
	}

	public static Integer caloriesForFatUser(Float weight, Integer height, Integer sex, Integer userWorkGroup) {
		Integer caloriesForFat;
		// The target is picked first by BMI category and then by activity level. Example: a man of
		// 80 and 180 is category 4, and at level 3 he gets 1600.
		int bmi = IDOperations.bodyMassIndex(weight, height, sex);
		switch (bmi) {
		case 4: // overweight
			// The inner switch unboxes the Integer level, so a null level throws
			// NullPointerException only for categories 4 to 6; lower categories return 0 without
			// reading it.
			switch (userWorkGroup) {
			case 1: // rest
			case 2: // sedentary lifestyle
				caloriesForFat = 1400;
				break;
			case 3: // mild activity
				caloriesForFat = 1600;
				break;
			case 4: // moderate activity
				caloriesForFat = 1800;
				break;
			// Covers every level other than 1 to 4, including 5, 6 and out-of-range values such as
			// 0, and gives the largest allowance in the category.
			default: // more active group
				caloriesForFat = 2000;
				break;
			}
			break;
		// Categories 5 and 6 share one table, each entry 200 below the category 4 entry for the
		// same level. The only possible results are therefore 0, 1200, 1400, 1600, 1800 and 2000.
		case 5: // clinically overweight
			switch (userWorkGroup) {
			case 1: // rest
			case 2: // sedentary lifestyle
				caloriesForFat = 1200;
				break;
			case 3: // mild activity
				caloriesForFat = 1400;
				break;
			case 4: // moderate activity
				caloriesForFat = 1600;
				break;
			default: // more active group
				caloriesForFat = 1800;
				break;
			}
			break;
		case 6: // clinically severly overweight
			switch (userWorkGroup) {
			case 1: // rest
			case 2: // sedentary lifestyle
				caloriesForFat = 1200;
				break;
			case 3: // mild activity
				caloriesForFat = 1400;
				break;
			case 4: // moderate activity
				caloriesForFat = 1600;
				break;
			default: // more active group
				caloriesForFat = 1800;
				break;
			}
			break;
		// 0 marks a user who is not overweight; passed to the ForCalories lookups it yields 0
		// grams of each nutrient.
		default:
			caloriesForFat = 0;
			break;
		}
		return caloriesForFat;

	}

	/**
	 * Looks up grams by exact calorie value, and the keys are the five nonzero results of
	 * caloriesForFatUser. Any other value, such as 1500, falls to the default 0. Switching on the
	 * Integer unboxes it, so null throws NullPointerException. Example: 1600 gives 93.
	 */
	public static Integer proteinsForCalories(Integer calories) {
		Integer proteins;
		switch (calories) {
		case 1200:
			proteins = 60;
			break;
		case 1400:
			proteins = 70;
			break;
		case 1600:
			proteins = 93;
			break;
		case 1800:
			proteins = 104;
			break;
		case 2000:
			proteins = 115;
			break;
		default:
			proteins = 0;
			break;
		}
		return proteins;
	}

	/**
	 * Same five keys as proteinsForCalories; 1600 gives 63 grams, and any other value gives 0.
	 */
	public static Integer fatsForCalories(Integer calories) {
		Integer fats;
		switch (calories) {
		case 1200:
			fats = 50;
			break;
		case 1400:
			fats = 52;
			break;
		case 1600:
			fats = 63;
			break;
		case 1800:
			fats = 68;
			break;
		case 2000:
			fats = 73;
			break;
		default:
			fats = 0;
		}
		return fats;
	}

	/**
	 * Same five keys again; 1600 gives 165, so the full 1600 plan is 93 g protein, 63 g fat and
	 * 165 g carbohydrate.
	 */
	public static Integer carbohydratesForCalories(Integer calories) {
		Integer carbohydrates;
		switch (calories) {
		case 1200:
			carbohydrates = 130;
			break;
		case 1400:
			carbohydrates = 163;
			break;
		case 1600:
			carbohydrates = 165;
			break;
		case 1800:
			carbohydrates = 193;
			break;
		case 2000:
			carbohydrates = 225;
			break;
		default:
			carbohydrates = 0;
		}
		return carbohydrates;
	}

	/**
	 * Widens the whole-millilitre Integer to float, so the value never has a fraction.
	 */
	public static float waterBalanceForCurrentUser() { // result in mL
		Float weight = IDSavedValues.getWeight();
		Integer waterBalance = IDOperations.waterBalanceForWeight(weight);
		return waterBalance.intValue();
	}

	public static Integer waterBalanceForWeight(Float weight) { // result in mL
		// Gives 40 mL per unit of weight. The product is a float and the cast truncates toward
		// zero, so 72.5 gives 2900 and 72.49 gives 2899 (2899.6 cut down). A null weight throws
		// NullPointerException on unboxing.
		return (int) (weight * 40);
	}

	/**
	 * The height-and-sex helpers below are private, so these wrappers are the only way to reach
	 * them; weight is not needed for the range.
	 */
	public static float optimumMinWeightForCurrentUser() {
		Integer height = IDSavedValues.getHeight();
		Integer sex = IDSavedValues.getSex();
		return IDOperations.optimumMinWeight(height, sex);
	}

	/**
	 * The bound is height in metres squared times a ratio, that is, the weight at which
	 * bodyMassIndex's ratio equals that number.
	 */
	private static float optimumMinWeight(Integer height, Integer sex) {
		float optimumMinWeight;
		if (sex == IDEnums.Sex.MALE) {
			// 18.5 is the lower bound of men's category 3, so this is about the lightest weight
			// bodyMassIndex still places in category 3 for the height. For 180 cm: 18.5 × 3.24 =
			// 59.94.
			float weight = (float) (18.5 * ((height / 100.0f) * (height / 100.0f)));
			optimumMinWeight = weight;
		} else {
			// Uses the women's category 3 lower bound of 20.1; for 180 cm this gives about 65.12.
			float weight = (float) (20.1 * ((height / 100.0f) * (height / 100.0f)));
			optimumMinWeight = weight;
		}
		return optimumMinWeight;
	}

	public static float optimumMaxWeightForCurrentUser() {
		Integer height = IDSavedValues.getHeight();
		Integer sex = IDSavedValues.getSex();
		return IDOperations.optimumMaxWeight(height, sex);
	}

	private static float optimumMaxWeight(Integer height, Integer sex) {
		float optimumMaxWeight;
		if (sex == IDEnums.Sex.MALE) {
			// 23.8 sits just under men's category 3 upper bound of 23.9, so the top of the range
			// still maps to category 3. 180 cm gives about 77.11, making the man's range about
			// 59.94 to 77.11.
			float weight = (float) (23.8 * ((height / 100.0f) * (height / 100.0f)));
			optimumMaxWeight = weight;
		} else {
			// 24.9 sits under the women's bound of 25. 180 cm gives about 80.68, so the woman's
			// range is about 65.12 to 80.68.
			float weight = (float) (24.9 * ((height / 100.0f) * (height / 100.0f)));
			optimumMaxWeight = weight;
		}
		return optimumMaxWeight;
	}

	/**
	 * Age comes from the saved birthday through IDUtilities.ageFromBirthday; the other three
	 * inputs are read directly.
	 */
	public static float basalMetabolismForCurrentUser() {
		Float weight = IDSavedValues.getWeight();
		Integer height = IDSavedValues.getHeight();
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());
		return IDOperations.basalMetabolism(weight, height, age, sex);
	}

	/**
	 * A linear formula in weight, height in centimetres and age in years, with separate
	 * coefficients per sex; any sex other than MALE takes the second one.
	 */
	public static float basalMetabolism(Float weight, Integer height, Integer age, Integer sex) {
		float basalMetabolism;
		// The double literals make the sum a double, which is then narrowed to float. Example: 80,
		// 180 and 30 give 65 + 1096 + 900 − 204 = 1857.
		if (sex == IDEnums.Sex.MALE) {
			float basalMetabolismNorma = (float) (65.0 + 13.7 * weight.floatValue() + 5.0f * height.intValue() - 6.8
					* age.intValue());
			basalMetabolism = basalMetabolismNorma;
		} else {
			// Same inputs for a woman: 655 + 768 + 324 − 141 = 1606. The larger constant and
			// smaller per-unit factors make the result change less with each input.
			float basalMetabolismNorma = (float) (655.0 + 9.6 * weight.floatValue() + 1.8 * height.intValue() - 4.7
					* age.intValue());
			basalMetabolism = basalMetabolismNorma;
		}
		return basalMetabolism;
	}

	public static float PACoefficientForCurrentUser() {
		Integer PALevel = IDSavedValues.getUserPALevel();
		return IDOperations.PACoefficient(PALevel);
	}

	/**
	 * Levels 1 to 6 map to rising multipliers from 1.3 to 2.5. The switch unboxes the level, so
	 * null throws NullPointerException.
	 */
	public static float PACoefficient(Integer PALevel) {
		switch (PALevel) {
		case 1:
			return 1.3f;
		case 2:
			return 1.4f;
		case 3:
			return 1.6f;
		case 4:
			return 1.9f;
		case 5:
			return 2.2f;
		case 6:
			return 2.5f;
		// Unknown levels break out and reach the final return of 0, which callers can tell apart
		// from every real coefficient because all of those are above 1.
		default:
			break;
		}
		return 0;
	}

	/**
	 * The daily calorie figure is the midpoint of the banded minimum and maximum. Example: a man
	 * under 30 at level 3 gets (2800 + 3300) / 2 = 3050. Under 60, a level outside 1 to 6 makes
	 * both ends 0 and the result 0.
	 */
	public static Integer caloriesNormaForCurrentUser() {
		int minCalories = caloriesMinForCurrentUser();
		int maxCalories = caloriesMaxForCurrentUser();
		// Uses integer division, and the int result is boxed into the Integer return. In every
		// band the minimum is below the maximum, so the midpoint lies strictly between them.
		return (maxCalories + minCalories)/2;
	}

	/**
	 * Sex and age come from the saved profile but the level comes from the argument, so a caller
	 * can compute a level other than the saved one. The midpoint is computed in int and then
	 * widened, so the Float never has a fraction.
	 */
	public static Float caloriesNorma(Float weight, Integer userLifestyle) {
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());

		int caloriesNorma = (caloriesMax(age, sex, userLifestyle) + caloriesMin(age, sex, userLifestyle)) / 2;
		return (float) caloriesNorma;
	}

	public static int proteinsMinForCurrentUser() {
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());
		Integer userLifestyle = IDSavedValues.getUserPALevel();
		return IDOperations.proteinsMin(age, sex, userLifestyle);
	}

	/**
	 * Like caloriesNorma, this takes the level as an argument. The int division drops a half: a
	 * woman under 30 at level 3 gets (72 + 61) / 2 = 66, and the Float is 66.0.
	 */
	public static Float proteinsForCurrentUser(Integer userLifestyle) {
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());
		int proteins = (proteinsMax(age, sex, userLifestyle) + proteinsMin(age, sex, userLifestyle)) / 2;
		return (float) proteins;
	}

	/**
	 * Example: a man under 30 at level 1 gets (78 + 68) / 2 = 73, and a woman of 60 to 74 gets (56
	 * + 54) / 2 = 55 at any level.
	 */
	public static Float fatsForCurrentUser(Integer userLifestyle) {
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());
		int fats = (fatsMax(age, sex, userLifestyle) + fatsMin(age, sex, userLifestyle)) / 2;
		return (float) fats;
	}

	/**
	 * Example: a woman of 30 to 39 at level 5 or 6 gets (516 + 472) / 2 = 494.
	 */
	public static Float carbohydratesForCurrentUser(Integer userLifestyle) {
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());
		int carbohydrates = (carbohydratesMax(age, sex, userLifestyle) + carbohydratesMin(age, sex, userLifestyle)) / 2;
		return (float) carbohydrates;
	}

	/**
	 * Looks up a fixed table with age bands under 30, 30 to 39, 40 to 59, 60 to 74, and 75 and
	 * over. Below 60 the level picks the value, with levels 1 and 2 sharing one value and 5 and 6
	 * sharing another. From 60 on the level is not read, so even an unknown level gives a nonzero
	 * result there. The minimum for each level from 3 to 5 equals the previous level's maximum in
	 * proteinsMax, so the ranges of consecutive levels touch.
	 */
	public static int proteinsMin(Integer age, Integer sex, Integer userLifestyle) {
		int proteinsMinimum;
		if (sex == IDEnums.Sex.MALE) {
			// Comparing the Integer age unboxes it, so null throws NullPointerException; a
			// negative age lands in this youngest band.
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					proteinsMinimum = 67;
					break;
				case 3: // mild activity
					proteinsMinimum = 77;
					break;

				case 4: // moderate activity
					proteinsMinimum = 91;
					break;
				case 5: // more active group
					proteinsMinimum = 107;
					break;
				// Level 6 repeats level 5 in every under-60 band, here and in the other seven min
				// and max tables.
				case 6: // hard work
					proteinsMinimum = 107;
					break;

				// A level outside 1 to 6 yields 0 here, so a 0 minimum means the level was not
				// recognised.
				default:
					proteinsMinimum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					proteinsMinimum = 63;
					break;
				case 3: // mild activity
					proteinsMinimum = 73;
					break;

				case 4: // moderate activity
					proteinsMinimum = 87;
					break;
				case 5: // more active group
					proteinsMinimum = 102;
					break;
				case 6: // hard work
					proteinsMinimum = 102;
					break;

				default:
					proteinsMinimum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					proteinsMinimum = 58;
					break;
				case 3: // mild activity
					proteinsMinimum = 69;
					break;

				case 4: // moderate activity
					proteinsMinimum = 81;
					break;
				case 5: // more active group
					proteinsMinimum = 96;
					break;
				case 6: // hard work
					proteinsMinimum = 96;
					break;

				default:
					proteinsMinimum = 0;
				}
			else if (age < 75)
				proteinsMinimum = 65;
			else
				proteinsMinimum = 53;
		}

		else {
			// The non-MALE branch has the same bands and level grouping but lower values: under 30
			// at level 1 a man gets 67 and a woman 55.
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					proteinsMinimum = 55;
					break;
				case 3: // mild activity
					proteinsMinimum = 61;
					break;

				case 4: // moderate activity
					proteinsMinimum = 72;
					break;
				case 5: // more active group
					proteinsMinimum = 84;
					break;
				case 6: // hard work
					proteinsMinimum = 84;
					break;

				default:
					proteinsMinimum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					proteinsMinimum = 52;
					break;
				case 3: // mild activity
					proteinsMinimum = 59;
					break;

				case 4: // moderate activity
					proteinsMinimum = 70;
					break;
				case 5: // more active group
					proteinsMinimum = 81;
					break;
				case 6: // hard work
					proteinsMinimum = 81;
					break;

				default:
					proteinsMinimum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					proteinsMinimum = 50;
					break;
				case 3: // mild activity
					proteinsMinimum = 58;
					break;

				case 4: // moderate activity
					proteinsMinimum = 69;
					break;
				case 5: // more active group
					proteinsMinimum = 78;
					break;
				case 6: // hard work
					proteinsMinimum = 78;
					break;

				default:
					proteinsMinimum = 0;
				}
			else if (age < 75)
				proteinsMinimum = 58;
			else
				proteinsMinimum = 52;
		}
		return proteinsMinimum;
	}

	public static int proteinsMaxForCurrentUser() {
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());
		Integer userLifestyle = IDSavedValues.getUserPALevel();
		return IDOperations.proteinsMax(age, sex, userLifestyle);
	}

	/**
	 * Mirrors proteinsMin band for band. Example: a man under 30 at level 3 gets 91 here and 77 in
	 * proteinsMin; 91 is also level 4's minimum. From 60 on, the maximum sits a little above the
	 * minimum, such as 67 against 65 for men of 60 to 74.
	 */
	public static int proteinsMax(Integer age, Integer sex, Integer userLifestyle) {
		int proteinsMaximum;
		if (sex == IDEnums.Sex.MALE) {
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					proteinsMaximum = 77;
					break;
				case 3: // mild activity
					proteinsMaximum = 91;
					break;

				case 4: // moderate activity
					proteinsMaximum = 107;
					break;
				case 5: // more active group
					proteinsMaximum = 117;
					break;
				case 6: // hard work
					proteinsMaximum = 117;
					break;

				default:
					// With both ends 0 for an unknown level, the midpoint methods also return 0.
					proteinsMaximum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					proteinsMaximum = 73;
					break;
				case 3: // mild activity
					proteinsMaximum = 87;
					break;

				case 4: // moderate activity
					proteinsMaximum = 102;
					break;
				case 5: // more active group
					proteinsMaximum = 112;
					break;
				case 6: // hard work
					proteinsMaximum = 112;
					break;

				default:
					proteinsMaximum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					proteinsMaximum = 69;
					break;
				case 3: // mild activity
					proteinsMaximum = 81;
					break;

				case 4: // moderate activity
					proteinsMaximum = 96;
					break;
				case 5: // more active group
					proteinsMaximum = 106;
					break;
				case 6: // hard work
					proteinsMaximum = 106;
					break;

				default:
					proteinsMaximum = 0;
				}
			else if (age < 75)
				proteinsMaximum = 67;
			else
				proteinsMaximum = 57;

		}

		else {
			// Women's protein maxima; at 75 and over this gives 55 against a minimum of 52.
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					proteinsMaximum = 61;
					break;
				case 3: // mild activity
					proteinsMaximum = 72;
					break;

				case 4: // moderate activity
					proteinsMaximum = 84;
					break;
				case 5: // more active group
					proteinsMaximum = 95;
					break;
				case 6: // hard work
					proteinsMaximum = 95;
					break;

				default:
					proteinsMaximum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					proteinsMaximum = 59;
					break;
				case 3: // mild activity
					proteinsMaximum = 70;
					break;

				case 4: // moderate activity
					proteinsMaximum = 81;
					break;
				case 5: // more active group
					proteinsMaximum = 90;
					break;
				case 6: // hard work
					proteinsMaximum = 90;
					break;

				default:
					proteinsMaximum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					proteinsMaximum = 58;
					break;
				case 3: // mild activity
					proteinsMaximum = 69;
					break;

				case 4: // moderate activity
					proteinsMaximum = 78;
					break;
				case 5: // more active group
					proteinsMaximum = 88;
					break;
				case 6: // hard work
					proteinsMaximum = 88;
					break;

				default:
					proteinsMaximum = 0;
				}
			else if (age < 75)
				proteinsMaximum = 60;
			else
				proteinsMaximum = 55;
		}
		return proteinsMaximum;
	}

	// *******FATS*********
	public static int fatsMinForCurrentUser() {
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());
		Integer userLifestyle = IDSavedValues.getUserPALevel();
		return IDOperations.fatsMin(age, sex, userLifestyle);
	}

	/**
	 * Same band and level layout as the protein tables. Example: a man under 30 gets 68 at levels
	 * 1 and 2, 78 at 3, 92 at 4, and 100 at 5 and 6. From level 3 up, each of these equals the
	 * previous level's value in fatsMax.
	 */
	public static int fatsMin(Integer age, Integer sex, Integer userLifestyle) {
		int fatsMinimum;
		if (sex == IDEnums.Sex.MALE) {
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					fatsMinimum = 68;
					break;
				case 3: // mild activity
					fatsMinimum = 78;
					break;

				case 4: // moderate activity
					fatsMinimum = 92;
					break;
				case 5: // more active group
					fatsMinimum = 100;
					break;
				case 6: // hard work
					fatsMinimum = 100;
					break;

				default:
					fatsMinimum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					fatsMinimum = 64;
					break;
				case 3: // mild activity
					fatsMinimum = 74;
					break;

				case 4: // moderate activity
					fatsMinimum = 88;
					break;
				case 5: // more active group
					fatsMinimum = 100;
					break;
				case 6: // hard work
					fatsMinimum = 100;
					break;

				default:
					fatsMinimum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					fatsMinimum = 58;
					break;
				case 3: // mild activity
					fatsMinimum = 69;
					break;

				case 4: // moderate activity
					fatsMinimum = 82;
					break;
				case 5: // more active group
					fatsMinimum = 97;
					break;
				case 6: // hard work
					fatsMinimum = 97;
					break;

				default:
					fatsMinimum = 0;
				}
			else if (age < 75)
				fatsMinimum = 60;
			else
				fatsMinimum = 54;
		}

		else {
			// Women's fat minima are below the men's in every cell, such as 56 against 68 under 30
			// at levels 1 and 2.
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					fatsMinimum = 56;
					break;
				case 3: // mild activity
					fatsMinimum = 62;
					break;

				case 4: // moderate activity
					fatsMinimum = 73;
					break;
				case 5: // more active group
					fatsMinimum = 85;
					break;
				case 6: // hard work
					fatsMinimum = 85;
					break;

				default:
					fatsMinimum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					fatsMinimum = 53;
					break;
				case 3: // mild activity
					fatsMinimum = 60;
					break;

				case 4: // moderate activity
					fatsMinimum = 71;
					break;
				case 5: // more active group
					fatsMinimum = 82;
					break;
				case 6: // hard work
					fatsMinimum = 82;
					break;

				default:
					fatsMinimum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					fatsMinimum = 51;
					break;
				case 3: // mild activity
					fatsMinimum = 59;
					break;

				case 4: // moderate activity
					fatsMinimum = 70;
					break;
				case 5: // more active group
					fatsMinimum = 79;
					break;
				case 6: // hard work
					fatsMinimum = 79;
					break;

				default:
					fatsMinimum = 0;
				}
			else if (age < 75)
				fatsMinimum = 54;
			else
				fatsMinimum = 48;
		}
		return fatsMinimum;
	}

	public static int fatsMaxForCurrentUser() {
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());
		Integer userLifestyle = IDSavedValues.getUserPALevel();
		return IDOperations.fatsMax(age, sex, userLifestyle);
	}

	/**
	 * The upper ends of the fat ranges, in the same layout as fatsMin. For men at levels 5 and 6,
	 * the under-30 and 30-to-39 bands both give 107 here and 100 in fatsMin, so those two ages
	 * share the same 100 to 107 range.
	 */
	public static int fatsMax(Integer age, Integer sex, Integer userLifestyle) {
		int fatsMaximum;
		if (sex == IDEnums.Sex.MALE) {
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					fatsMaximum = 78;
					break;
				case 3: // mild activity
					fatsMaximum = 92;
					break;

				case 4: // moderate activity
					fatsMaximum = 100;
					break;
				case 5: // more active group
					fatsMaximum = 107;
					break;
				case 6: // hard work
					fatsMaximum = 107;
					break;

				default:
					fatsMaximum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					fatsMaximum = 74;
					break;
				case 3: // mild activity
					fatsMaximum = 88;
					break;

				case 4: // moderate activity
					fatsMaximum = 100;
					break;
				// Same 107 as the under-30 band at this level.
				case 5: // more active group
					fatsMaximum = 107;
					break;
				case 6: // hard work
					fatsMaximum = 107;
					break;

				default:
					fatsMaximum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					fatsMaximum = 69;
					break;
				case 3: // mild activity
					fatsMaximum = 82;
					break;

				case 4: // moderate activity
					fatsMaximum = 97;
					break;
				case 5: // more active group
					fatsMaximum = 104;
					break;
				case 6: // hard work
					fatsMaximum = 104;
					break;

				default:
					fatsMaximum = 0;
				}
			else if (age < 75)
				fatsMaximum = 65;
			else
				fatsMaximum = 58;
		}

		else {
			// Women's fat maxima; under 30 at level 4 this gives 85, which is also the level 5
			// minimum in fatsMin.
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					fatsMaximum = 62;
					break;
				case 3: // mild activity
					fatsMaximum = 73;
					break;

				case 4: // moderate activity
					fatsMaximum = 85;
					break;
				case 5: // more active group
					fatsMaximum = 96;
					break;
				case 6: // hard work
					fatsMaximum = 96;
					break;

				default:
					fatsMaximum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					fatsMaximum = 60;
					break;
				case 3: // mild activity
					fatsMaximum = 71;
					break;

				case 4: // moderate activity
					fatsMaximum = 82;
					break;
				case 5: // more active group
					fatsMaximum = 91;
					break;
				case 6: // hard work
					fatsMaximum = 91;
					break;

				default:
					fatsMaximum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					fatsMaximum = 59;
					break;
				case 3: // mild activity
					fatsMaximum = 70;
					break;

				case 4: // moderate activity
					fatsMaximum = 79;
					break;
				case 5: // more active group
					fatsMaximum = 89;
					break;
				case 6: // hard work
					fatsMaximum = 89;
					break;

				default:
					fatsMaximum = 0;
				}
			else if (age < 75)
				fatsMaximum = 56;
			else
				fatsMaximum = 51;
		}
		return fatsMaximum;
	}

	// **************CARBOHYDRATES************
	public static int carbohydratesMinForCurrentUser() {
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());
		Integer userLifestyle = IDSavedValues.getUserPALevel();
		return IDOperations.carbohydratesMin(age, sex, userLifestyle);
	}

	/**
	 * Carbohydrate minima in grams, in the same layout, several times larger than the protein and
	 * fat values: 392 for a man under 30 at levels 1 and 2. Unlike carbohydratesForCalories, the
	 * result depends on age, sex and level rather than on a calorie value.
	 */
	public static int carbohydratesMin(Integer age, Integer sex, Integer userLifestyle) {
		int carbohydratesMinimum;
		if (sex == IDEnums.Sex.MALE) {
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					carbohydratesMinimum = 392;
					break;
				case 3: // mild activity
					carbohydratesMinimum = 448;
					break;

				case 4: // moderate activity
					carbohydratesMinimum = 528;
					break;
				case 5: // more active group
					carbohydratesMinimum = 624;
					break;
				case 6: // hard work
					carbohydratesMinimum = 624;
					break;

				default:
					carbohydratesMinimum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					carbohydratesMinimum = 368;
					break;
				case 3: // mild activity
					carbohydratesMinimum = 424;
					break;

				case 4: // moderate activity
					carbohydratesMinimum = 504;
					break;
				case 5: // more active group
					carbohydratesMinimum = 592;
					break;
				case 6: // hard work
					carbohydratesMinimum = 592;
					break;

				default:
					carbohydratesMinimum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					carbohydratesMinimum = 336;
					break;
				case 3: // mild activity
					carbohydratesMinimum = 400;
					break;

				case 4: // moderate activity
					carbohydratesMinimum = 472;
					break;
				case 5: // more active group
					carbohydratesMinimum = 560;
					break;
				case 6: // hard work
					carbohydratesMinimum = 560;
					break;

				default:
					carbohydratesMinimum = 0;
				}
			else if (age < 75)
				carbohydratesMinimum = 300;
			else
				carbohydratesMinimum = 270;
		}

		else {
			// Women's carbohydrate minima start at 320 under 30 for levels 1 and 2.
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					carbohydratesMinimum = 320;
					break;
				case 3: // mild activity
					carbohydratesMinimum = 352;
					break;

				case 4: // moderate activity
					carbohydratesMinimum = 416;
					break;
				case 5: // more active group
					carbohydratesMinimum = 488;
					break;
				case 6: // hard work
					carbohydratesMinimum = 488;
					break;

				default:
					carbohydratesMinimum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					carbohydratesMinimum = 304;
					break;
				case 3: // mild activity
					carbohydratesMinimum = 344;
					break;

				case 4: // moderate activity
					carbohydratesMinimum = 408;
					break;
				case 5: // more active group
					carbohydratesMinimum = 472;
					break;
				case 6: // hard work
					carbohydratesMinimum = 472;
					break;

				default:
					carbohydratesMinimum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					carbohydratesMinimum = 288;
					break;
				case 3: // mild activity
					carbohydratesMinimum = 336;
					break;

				case 4: // moderate activity
					carbohydratesMinimum = 400;
					break;
				case 5: // more active group
					carbohydratesMinimum = 456;
					break;
				case 6: // hard work
					carbohydratesMinimum = 456;
					break;

				default:
					carbohydratesMinimum = 0;
				}
			else if (age < 75)
				carbohydratesMinimum = 270;
			else
				carbohydratesMinimum = 240;
		}
		return carbohydratesMinimum;
	}

	public static int carbohydratesMaxForCurrentUser() {
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());
		Integer userLifestyle = IDSavedValues.getUserPALevel();
		return IDOperations.carbohydratesMax(age, sex, userLifestyle);
	}

	/**
	 * Carbohydrate maxima, in the same layout. Example: a man of 40 to 59 at level 4 gets 560 here
	 * and 472 in carbohydratesMin, so carbohydratesForCurrentUser gives 516.
	 */
	public static int carbohydratesMax(Integer age, Integer sex, Integer userLifestyle) {
		int carbohydratesMaximum;
		if (sex == IDEnums.Sex.MALE) {
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					carbohydratesMaximum = 448;
					break;
				case 3: // mild activity
					carbohydratesMaximum = 528;
					break;

				case 4: // moderate activity
					carbohydratesMaximum = 624;
					break;
				case 5: // more active group
					carbohydratesMaximum = 714;
					break;
				case 6: // hard work
					carbohydratesMaximum = 714;
					break;

				default:
					carbohydratesMaximum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					carbohydratesMaximum = 424;
					break;
				case 3: // mild activity
					carbohydratesMaximum = 504;
					break;

				case 4: // moderate activity
					carbohydratesMaximum = 592;
					break;
				case 5: // more active group
					carbohydratesMaximum = 682;
					break;
				case 6: // hard work
					carbohydratesMaximum = 682;
					break;

				default:
					carbohydratesMaximum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					carbohydratesMaximum = 400;
					break;
				case 3: // mild activity
					carbohydratesMaximum = 472;
					break;

				case 4: // moderate activity
					carbohydratesMaximum = 560;
					break;
				case 5: // more active group
					carbohydratesMaximum = 650;
					break;
				case 6: // hard work
					carbohydratesMaximum = 650;
					break;

				default:
					carbohydratesMaximum = 0;
				}
			else if (age < 75)
				carbohydratesMaximum = 340;
			else
				carbohydratesMaximum = 310;
		}

		else {
			// Women under 30 at levels 5 and 6 get 533 against a minimum of 488, a narrower gap
			// than the men's 624 to 714.
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					carbohydratesMaximum = 352;
					break;
				case 3: // mild activity
					carbohydratesMaximum = 416;
					break;

				case 4: // moderate activity
					carbohydratesMaximum = 488;
					break;
				case 5: // more active group
					carbohydratesMaximum = 533;
					break;
				case 6: // hard work
					carbohydratesMaximum = 533;
					break;

				default:
					carbohydratesMaximum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					carbohydratesMaximum = 344;
					break;
				case 3: // mild activity
					carbohydratesMaximum = 408;
					break;

				case 4: // moderate activity
					carbohydratesMaximum = 472;
					break;
				case 5: // more active group
					carbohydratesMaximum = 516;
					break;
				case 6: // hard work
					carbohydratesMaximum = 516;
					break;

				default:
					carbohydratesMaximum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					carbohydratesMaximum = 336;
					break;
				case 3: // mild activity
					carbohydratesMaximum = 400;
					break;

				case 4: // moderate activity
					carbohydratesMaximum = 456;
					break;
				case 5: // more active group
					carbohydratesMaximum = 499;
					break;
				case 6: // hard work
					carbohydratesMaximum = 499;
					break;

				default:
					carbohydratesMaximum = 0;
				}
			else if (age < 75)
				carbohydratesMaximum = 295;
			else
				carbohydratesMaximum = 263;
		}
		return carbohydratesMaximum;
	}

	// ****************CALORIES*****************************

	public static int caloriesMinForCurrentUser() {
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());
		Integer userLifestyle = IDSavedValues.getUserPALevel();
		return IDOperations.caloriesMin(age, sex, userLifestyle);
	}

	/**
	 * Daily calorie minimum in the same layout as the nutrient tables; the int local is boxed into
	 * the Integer return, so it is never null. Example: a woman of 45 at level 4 gets 2500.
	 */
	public static Integer caloriesMin(Integer age, Integer sex, Integer userLifestyle) {
		int caloriesMinimum;
		if (sex == IDEnums.Sex.MALE) {
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					caloriesMinimum = 2450;
					break;
				case 3: // mild activity
					caloriesMinimum = 2800;
					break;

				case 4: // moderate activity
					caloriesMinimum = 3300;
					break;
				case 5: // more active group
					caloriesMinimum = 3900;
					break;
				case 6: // hard work
					caloriesMinimum = 3900;
					break;

				default:
					caloriesMinimum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					caloriesMinimum = 2300;
					break;
				case 3: // mild activity
					caloriesMinimum = 2650;
					break;

				case 4: // moderate activity
					caloriesMinimum = 3150;
					break;
				case 5: // more active group
					caloriesMinimum = 3700;
					break;
				case 6: // hard work
					caloriesMinimum = 3700;
					break;

				default:
					caloriesMinimum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					caloriesMinimum = 2100;
					break;
				case 3: // mild activity
					caloriesMinimum = 2500;
					break;

				case 4: // moderate activity
					caloriesMinimum = 2950;
					break;
				case 5: // more active group
					caloriesMinimum = 3500;
					break;
				case 6: // hard work
					caloriesMinimum = 3500;
					break;

				default:
					caloriesMinimum = 0;
				}
			else if (age < 75)
				caloriesMinimum = 2000;
			else
				caloriesMinimum = 1800;
		}

		else {
			// Women's calorie minima; from 60 to 74 the value 1800 equals that of a man of 75 and
			// over.
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					caloriesMinimum = 2000;
					break;
				case 3: // mild activity
					caloriesMinimum = 2200;
					break;

				case 4: // moderate activity
					caloriesMinimum = 2600;
					break;
				case 5: // more active group
					caloriesMinimum = 3050;
					break;
				case 6: // hard work
					caloriesMinimum = 3050;
					break;

				default:
					caloriesMinimum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					caloriesMinimum = 1900;
					break;
				case 3: // mild activity
					caloriesMinimum = 2150;
					break;

				case 4: // moderate activity
					caloriesMinimum = 2550;
					break;
				case 5: // more active group
					caloriesMinimum = 2950;
					break;
				case 6: // hard work
					caloriesMinimum = 2950;
					break;

				default:
					caloriesMinimum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					caloriesMinimum = 1800;
					break;
				case 3: // mild activity
					caloriesMinimum = 2100;
					break;

				case 4: // moderate activity
					caloriesMinimum = 2500;
					break;
				case 5: // more active group
					caloriesMinimum = 2850;
					break;
				case 6: // hard work
					caloriesMinimum = 2850;
					break;

				default:
					caloriesMinimum = 0;
				}
			else if (age < 75)
				caloriesMinimum = 1800;
			else
				caloriesMinimum = 1600;
		}
		return caloriesMinimum;
	}

	/**
	 * Unboxes the Integer from caloriesMax into the int return; caloriesMax always boxes a
	 * primitive, so this cannot meet a null.
	 */
	public static int caloriesMaxForCurrentUser() {
		Integer sex = IDSavedValues.getSex();
		Integer age = IDUtilities.ageFromBirthday(IDSavedValues.getBirthday());
		Integer userLifestyle = IDSavedValues.getUserPALevel();
		return IDOperations.caloriesMax(age, sex, userLifestyle);

	}

	/**
	 * Daily calorie maximum. Example: the same woman of 45 at level 4 gets 2850, so
	 * caloriesNormaForCurrentUser returns (2500 + 2850) / 2 = 2675 for her. Each level's maximum
	 * from 1 to 4 equals the next level's minimum in caloriesMin; 2850 is also her level 5
	 * minimum.
	 */
	public static Integer caloriesMax(Integer age, Integer sex, Integer userLifestyle) {
		int caloriesMaximum;
		if (sex == IDEnums.Sex.MALE) {
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					caloriesMaximum = 2800;
					break;
				case 3: // mild activity
					caloriesMaximum = 3300;
					break;

				case 4: // moderate activity
					caloriesMaximum = 3900;
					break;
				case 5: // more active group
					// 4280 is the largest value in either calorie table, reached only by men under
					// 30 at levels 5 and 6.
					caloriesMaximum = 4280;
					break;
				case 6: // hard work
					caloriesMaximum = 4280;
					break;

				default:
					caloriesMaximum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					caloriesMaximum = 2650;
					break;
				case 3: // mild activity
					caloriesMaximum = 3150;
					break;

				case 4: // moderate activity
					caloriesMaximum = 3700;
					break;
				case 5: // more active group
					caloriesMaximum = 4140;
					break;
				case 6: // hard work
					caloriesMaximum = 4140;
					break;

				default:
					caloriesMaximum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					caloriesMaximum = 2500;
					break;
				case 3: // mild activity
					caloriesMaximum = 2950;
					break;

				case 4: // moderate activity
					caloriesMaximum = 3500;
					break;
				case 5: // more active group
					caloriesMaximum = 3970;
					break;
				case 6: // hard work
					caloriesMaximum = 3970;
					break;

				default:
					caloriesMaximum = 0;
				}
			else if (age < 75)
				caloriesMaximum = 2200;
			else
				caloriesMaximum = 2000;
		}

		else {
			// Women's calorie maxima; under 30 at levels 1 and 2 this gives 2200, which is also
			// the level 3 minimum.
			if (age < 30)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					caloriesMaximum = 2200;
					break;
				case 3: // mild activity
					caloriesMaximum = 2600;
					break;

				case 4: // moderate activity
					caloriesMaximum = 3050;
					break;
				case 5: // more active group
					caloriesMaximum = 3400;
					break;
				case 6: // hard work
					caloriesMaximum = 3400;
					break;

				default:
					caloriesMaximum = 0;
				}

			else if (age < 40)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					caloriesMaximum = 2150;
					break;
				case 3: // mild activity
					caloriesMaximum = 2550;
					break;

				case 4: // moderate activity
					caloriesMaximum = 2950;
					break;
				case 5: // more active group
					caloriesMaximum = 3100;
					break;
				case 6: // hard work
					caloriesMaximum = 3100;
					break;

				default:
					caloriesMaximum = 0;
				}
			else if (age < 60)
				switch (userLifestyle) {
				case 1: // rest
				case 2: // sedentary lifestyle
					caloriesMaximum = 2100;
					break;
				case 3: // mild activity
					caloriesMaximum = 2500;
					break;

				case 4: // moderate activity
					caloriesMaximum = 2850;
					break;
				case 5: // more active group
					caloriesMaximum = 2950;
					break;
				case 6: // hard work
					caloriesMaximum = 2950;
					break;

				default:
					caloriesMaximum = 0;
				}
			else if (age < 75)
				caloriesMaximum = 1900;
			else
				caloriesMaximum = 1700;
		}
		return caloriesMaximum;
	}
}
