/*
 * Times wall-clock spans using static fields, so every instance and the static methods share one
 * stopwatch: declencher starts it, arreter stops it, and lire formats the time from start to stop,
 * or from start to now while it runs.
 */
package nptr.utils;

import java.util.Date;

public class Chronometre {
	private static Date debut;
	private static Date fin;
	private static boolean attente;

	public Chronometre() {
		attente = true;
		debut = null;
	}

	/**
	 * Calls that repeat the current state change nothing, so the first start or stop time is kept.
	 */
	private static void changeEtat(boolean enAttente) {
		if (attente != enAttente) {
			if (attente) {
				debut = new Date();
			} else {
				fin = new Date();
			}
			attente = enAttente;
		}
	}

	public static void declencher() {
		changeEtat(false);
	}

	public void arreter() {
		changeEtat(true);
	}

	public static void reset() {
		debut = null;
		attente = true;
	}

	public static String lire() {
		int sec, min, heure;
		sec = min = heure = 0;
		long borneSup;
		if (debut != null) {
			if (attente) {
				borneSup = fin.getTime();
			} else {
				borneSup = new Date().getTime();
			}
			sec = (int) (borneSup - debut.getTime()) / 1000;

			// For example, 3725 seconds gives 1h2min5s.
			if (sec > 59) {
				min = sec / 60;
				sec = sec % 60;
				if (min > 59) {
					heure = min / 60;
					min = min % 60;
				}
			}
		}
		return new StringBuilder().append(heure).append("h").append(min)
				.append("min").append(sec).append("s").toString();
	}
}
