/*
 * Decides, for one pixel of a width-by-height image, whether it lies on the cloth of a banner in a
 * given style. Pixel coordinates are first scaled to u and v in 0..1. Every style then passes a
 * shared outer trim before its own formula carves the lower edge, the sides or the cuts. The notch
 * helper supplies the triangular bumps that most styles subtract to form tears and fringes.
 */
package de.lordaren.clans;

/** Cloth outline of each clan banner shape, tested per pixel. */
public final class BannerShape {
	/**
	 * Returns false for any pixel outside the image, so callers can probe neighbours without
	 * checking bounds first.
	 */
	public static boolean visible(String style, int x, int y, int width, int height) {
		if (x < 0 || y < 0 || x >= width || y >= height) return false;
		// Samples the pixel centre, so pixel 0 of a 100-wide image gives u = 0.005 rather than 0.
		double u = (x + 0.5) / width, v = (y + 0.5) / height;
		// The side margin grows from 0.025 at the top and bottom to 0.05 at mid-height (v = 0.5),
		// giving the cloth a slight waist.
		double side = 0.025 + 0.025 * Math.sin(v * Math.PI);
		// The top edge dips from 0.012 at the sides to 0.03 at the middle, where sin²(uπ) is 1.
		if (u < side || u > 1 - side || v < 0.012 + 0.018 * Math.pow(Math.sin(u * Math.PI), 2)) return false;
		// Chamfers the two top corners: at v = 0 everything left of u = 0.085 is cut, and at v =
		// 0.07 only left of about 0.026.
		if (v < 0.07 && (u < 0.085 - 0.85 * v || u > 0.915 + 0.85 * v)) return false;
		// Any style not named below falls through to the default outline.
		return switch (style) {
			// The eighth power pinches the sides only near the top and bottom, and (u*5)%1 splits
			// the lower edge into five arcs: at u = 0.1 the arc peaks at v = 0.98, and near u =
			// 0.2 it drops back to 0.88.
			case "rounded" -> u > 0.04 + 0.07 * Math.pow(Math.abs(2 * v - 1), 8)
					&& u < 0.96 - 0.07 * Math.pow(Math.abs(2 * v - 1), 8)
					&& v < 0.88 + 0.10 * Math.sqrt(Math.max(0, 1 - Math.pow(2 * ((u * 5) % 1) - 1, 2)));
			// Forms a V-shaped tail whose inner point sits at v = 0.57 in the centre and whose
			// outer points reach the bottom at the sides.
			case "swallowtail" -> v < 0.57 + 0.43 * Math.abs(2 * u - 1);
			case "gothic" -> u > 0.075 && u < 0.925 && v > 0.035 + 0.29 * Math.pow(Math.abs((u - 0.5) / 0.425), 0.8)
					&& v < 0.94 - 0.12 * Math.abs(2 * u - 1) - 0.22 * notch(u, 0.23, 0.05) - 0.24 * notch(u, 0.74, 0.05) - 0.11 * notch(u, 0.46, 0.03)
					&& u > 0.075 + 0.06 * notch(v, 0.68, 0.035) && u < 0.925 - 0.07 * notch(v, 0.59, 0.04);
			case "heraldic" -> v > 0.16 && u > 0.13 + 0.05 * notch(v, 0.48, 0.045) && u < 0.87 - 0.07 * notch(v, 0.64, 0.05)
					&& v < 0.70 + 0.29 * (1 - Math.abs((u - 0.5) / 0.38)) - 0.07 * notch(u, 0.28, 0.04) - 0.08 * notch(u, 0.60, 0.035) - 0.05 * notch(u, 0.78, 0.025);
			case "forked" -> v > 0.215 && u > 0.21 + 0.03 * notch(v, 0.68, 0.04) && u < 0.79 - 0.03 * notch(v, 0.52, 0.035)
					&& v < 0.59 + 0.39 * Math.abs((u - 0.5) / 0.29) - 0.06 * notch(u, 0.27, 0.025) - 0.04 * notch(u, 0.74, 0.02);
			case "longfringe" -> v > 0.16 && u > 0.14 && u < 0.86 && v < 0.70 + 0.29 * (1 - Math.abs((u - 0.5) / 0.36))
					- 0.20 * notch(u, 0.29, 0.035) - 0.32 * notch(u, 0.40, 0.035) - 0.27 * notch(u, 0.63, 0.03) - 0.17 * notch(u, 0.77, 0.035)
					&& u > 0.14 + 0.07 * notch(v, 0.51, 0.035) && u < 0.86 - 0.09 * notch(v, 0.63, 0.035);
			case "tattered" -> v < 0.98 - 0.32 * notch(u, 0.27, 0.11) - 0.42 * notch(u, 0.65, 0.095) - 0.15 * notch(u, 0.88, 0.04)
					&& u > 0.025 + 0.20 * notch(v, 0.35, 0.075) + 0.10 * notch(v, 0.68, 0.04)
					&& u < 0.975 - 0.23 * notch(v, 0.52, 0.07);
			case "warbanner" -> (v > 0.075 || u > 0.10 && u < 0.22 || u > 0.44 && u < 0.56 || u > 0.78 && u < 0.90)
					&& u > 0.04 + 0.13 * notch(v, 0.28, 0.035) + 0.16 * notch(v, 0.48, 0.06) + 0.09 * notch(v, 0.65, 0.03)
					&& u < 0.96 - 0.15 * notch(v, 0.38, 0.04) - 0.12 * notch(v, 0.60, 0.05)
					&& v < 0.72 + 0.28 * (1 - Math.abs(2 * u - 1)) - 0.09 * notch(u, 0.30, 0.055) - 0.10 * notch(u, 0.78, 0.04);
			case "frayed" -> v < 0.97 - 0.11 * notch(u, 0.23, 0.045) - 0.15 * notch(u, 0.66, 0.05) - 0.06 * notch(u, 0.85, 0.03)
					&& u > 0.025 + 0.07 * notch(v, 0.76, 0.035);
			case "wind" -> u > 0.13 && v > 0.075 + 0.055 * Math.sin(u * Math.PI * 2)
					&& u < 0.97 - 0.10 * Math.sin(v * Math.PI * 5) - 0.32 * notch(v, 0.29, 0.05) - 0.38 * notch(v, 0.51, 0.05) - 0.30 * notch(v, 0.72, 0.05)
					&& v < 0.98 - 0.25 * u + 0.04 * Math.sin(u * Math.PI * 4);
			case "relic" -> v > 0.16 && u > 0.14 + 0.045 * notch(v, 0.55, 0.06) && u < 0.86 - 0.04 * notch(v, 0.72, 0.05)
					&& v < 0.99 - 0.42 * notch(u, 0.31, 0.055) - 0.36 * notch(u, 0.68, 0.055) - 0.11 * notch(u, 0.48, 0.025) - 0.09 * notch(u, 0.80, 0.025);
			// Nearly straight bottom at 0.97 that rises to 0.935 at the outer edges, where
			// |2u-1|^6 reaches 1.
			default -> v < 0.97 - 0.035 * Math.pow(Math.abs(2 * u - 1), 6);
		};
	}
	/**
	 * Triangular bump that is 1 at centre and falls linearly to 0 at centre ± halfWidth. For
	 * example, notch(0.25, 0.23, 0.05) = 1 - 0.02/0.05 = 0.6. Scaling and subtracting it from an
	 * edge limit cuts a V-shaped tear there.
	 */
	private static double notch(double value, double centre, double halfWidth) {
		return Math.max(0, 1 - Math.abs(value - centre) / halfWidth);
	}
}
