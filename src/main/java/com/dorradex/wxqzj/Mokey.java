/*
 * Turns touch coordinates on a 480×320 landscape screen into an on-screen joystick knob position
 * and a numbered direction, using only integer math. The press and drag handlers both measure the
 * touch from the joystick center, write the knob position into the shared static fields knobX and
 * knobY, and return a direction code. MOxyReleased snaps the knob back to its base. Distances come
 * from a table-seeded integer square root that rounds to the nearest whole number.
 */
package com.dorradex.wxqzj;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Mokey {
	public static Image imgtuodong[] = new Image [2];
	public static int csx, csy;// 屏幕触摸点坐标
	/**
	 * jx1 and jy1 hold the last touch offset from the joystick center, with x growing rightward
	 * and y growing upward, after any zero is bumped to one.
	 */
	public static int jx1, jx2;
	public static int jy1, jy2;

	public static boolean mob;

	static int gameWidth = 480;//相对于横屏
	static int gameHeight = 320;
	// 摇杆半径
	static int radius = 46;
	// 摇杆位置－“电子手”原点坐标
	static int joyOriginX = 39;
	static int joyOriginY = 0;
	// 摇杆－“电子手”基座坐标
	static int baseX = 85;
	/**
	 * The base equals (joyOriginX + radius, gameHeight - radius - joyOriginY) = (85, 274), the
	 * same center the direction math measures from, so these fields must change together with
	 * radius and the origin.
	 */
	static int baseY = 274;
	// 摇杆－“电子手”当前位置坐标
	static int knobX = 85;
	static int knobY = 274;

	// ///////////////////////////////////////////////////////////
	// //// 摇杆触摸判断：点(x2, y2)是否在以(x1, y1)为圆心的圆内
	// ///////////////////////////////////////////////////////////
	public static boolean inCircle(int x1, int y1, int x2, int y2,
			int radius) {
		// The distance is sqrt's rounded integer and the test is strict, so a point exactly radius
		// away counts as outside.
		return (radius > (int) sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)));
	}

	/**
	 * Places the knob for a drag and returns a direction code, or 0 when no branch matches;
	 * attackType picks the set of directions: 0 gives four, 1 adds the two upper diagonals, and 2
	 * adds all four diagonals.
	 */
	public static int getMOxyDragged(int attackType, int pressX, int pressY) {
		int dir = 0;
		csx = pressX;
		csy = pressY;
		jx1 = pressX - joyOriginX - radius;
		// Screen y grows downward, so it is subtracted from gameHeight to make jy1 positive above
		// the center.
		jy1 = gameHeight - pressY - radius - joyOriginY;

		// A zero offset is raised to one on each axis, so distance is at least 1 and the divisions
		// below never divide by zero.
		if (jx1 == 0) {
			jx1 = 1;
		}
		if (jy1 == 0) {
			jy1 = 1;
		}

		int distance = (int) sqrt((jx1 * jx1 + jy1
				* jy1));
		// cos and sin are fixed-point values in thousandths, so each lies between -1000 and 1000.
		int cos = (jx1 * 1000) / distance;
		int sin = (jy1 * 1000) / distance;
		int knobCalcX = (radius * cos) / 1000 + radius + joyOriginX;
		int knobCalcY = gameHeight - radius - joyOriginY + (radius * sin)
				/ 1000;
		int knobOffsetY = 0;
		knobOffsetY += (radius * sin) / 1000;

		// Inside the base circle the knob follows the finger; outside, it sits on the rim in the
		// touch's direction. For example, a press at (145, 274) gives jx1 = 60, jy1 = 1, cos =
		// 1000 and sin = 16, so the knob goes to (131, 274).
		if (inCircle(baseX, baseY, pressX, pressY, radius)) {
			knobX = pressX;
			knobY = pressY;
		} else {
			knobX = knobCalcX;
			// knobCalcY adds the upward sin term and this line subtracts it twice, so the net
			// result is center minus radius·sin, which flips the y axis back to screen
			// coordinates.
			knobY = knobCalcY - knobOffsetY * 2;
		}
		// This rescales cos from thousandths to hundredths, so it ranges from -100 to 100. The
		// press at (145, 274) gives 100.
		cos = (20 * cos) / 200;
		switch (attackType) {
		case 0:
			// A cosine within ±0.7 counts as vertical, and whether the press is above or below the
			// center row picks up or down. Otherwise the sign of cos and the side of the center
			// column pick left or right.
			if (cos >= -70 && cos < 70 && pressY < gameHeight - radius - joyOriginY) {
				dir = 1;
			} else if (cos >= -70 && cos < 70 && pressY >= gameHeight - radius - joyOriginY) {
				dir = 2;
			} else if (cos <= -70 && pressX <= radius + joyOriginX) {
				dir = 3;
			} else if (cos >= 70 && pressX > radius + joyOriginX) {
				dir = 4;
			}
			break;
		// Diagonals count only once the offset reaches 22 pixels; a shorter offset yields only
		// left, right or 0.
		case 1:
			if (distance >= 22) {// 摇杆移动距离足够才有效
				if (cos >= -40 && cos < 35
						&& pressY < gameHeight - radius - joyOriginY) {
					dir = 1;// 上
				} else if (cos >= -90 && cos < -40
						&& pressY < gameHeight - radius - joyOriginY) {
					dir = 5;// 左上
				} else if (cos >= 35 && cos < 90
						&& pressY < gameHeight - radius - joyOriginY) {
					dir = 6;// 右上
				} else if (cos >= -90 && cos < 90
						&& pressY >= gameHeight - radius - joyOriginY) {
					dir = 2;// 下
				} else if (cos <= -90 && pressX <= radius + joyOriginX) {
					dir = 3;// 左
				} else if (cos >= 90 && pressX > radius + joyOriginX) {
					dir = 4;// 右
				}
			} else {
				if (cos <= -90 && pressX <= radius + joyOriginX) {
					dir = 3;// 左
				} else if (cos >= 90 && pressX > radius + joyOriginX) {
					dir = 4;// 右
				}
			}
			break;
		case 2:
			if (distance >= 22) {// 摇杆移动距离足够才有效
				if (cos >= -40 && cos < 35
						&& pressY < gameHeight - radius - joyOriginY) {
					dir = 1;// 上
				} else if (cos >= -90 && cos < -40
						&& pressY < gameHeight - radius - joyOriginY) {
					dir = 5;// 左上
				} else if (cos >= 35 && cos < 90
						&& pressY < gameHeight - radius - joyOriginY) {
					dir = 6;// 右上
				} else if (cos >= -40 && cos < 35
						&& pressY >= gameHeight - radius - joyOriginY) {
					dir = 2;// 下
				} else if (cos >= -90 && cos < -40
						&& pressY >= gameHeight - radius - joyOriginY) {
					dir = 7;// 左下
				} else if (cos >= 35 && cos < 90
						&& pressY >= gameHeight - radius - joyOriginY) {
					dir = 8;// 右下
				} else if (cos <= -90 && pressX <= radius + joyOriginX) {
					dir = 3;// 左
				} else if (cos >= 90 && pressX > radius + joyOriginX) {
					dir = 4;// 右
				}
			} else {
				if (cos <= -90 && pressX <= radius + joyOriginX) {
					dir = 3;// 左
				} else if (cos >= 90 && pressX > radius + joyOriginX) {
					dir = 4;// 右
				}
			}
			break;
		}
		return dir;
	}

	// ////////////////////////////////////////////////
	// 触屏按下时计算摇杆位置和方向
	// ////////////////////////////////////////////////
	public static int getMOxyPressed(int pressX, int pressY) {
		// Works like the drag handler with attackType 0: there is no distance threshold, and only
		// codes 1–4 or 0 are returned.
		int dir = 0;
		csx = pressX;
		csy = pressY;
		jx1 = pressX - joyOriginX - radius;
		jy1 = gameHeight - pressY - radius - joyOriginY;

		if (jx1 == 0) {
			jx1 = 1;
		}
		if (jy1 == 0) {
			jy1 = 1;
		}

		int distance = (int) sqrt((jx1 * jx1 + jy1
				* jy1));
		int cos = (jx1 * 1000) / distance;
		int sin = (jy1 * 1000) / distance;
		int knobCalcX = (radius * cos) / 1000 + radius + joyOriginX;
		int knobCalcY = gameHeight - radius - joyOriginY + (radius * sin)
				/ 1000;
		int knobOffsetY = 0;
		knobOffsetY += (radius * sin) / 1000;

		if (inCircle(baseX, baseY, pressX, pressY, radius)) {
			knobX = pressX;
			knobY = pressY;
		} else {
			knobX = knobCalcX;
			knobY = knobCalcY - knobOffsetY * 2;
		}
		cos = (20 * cos) / 200;
		if (cos >= -70 && cos < 70 && pressY < gameHeight - radius - joyOriginY) {
			dir = 1;
		} else if (cos >= -70 && cos < 70 && pressY >= gameHeight - radius - joyOriginY) {
			dir = 2;
		} else if (cos <= -70 && pressX <= radius + joyOriginX) {
			dir = 3;
		} else if (cos >= 70 && pressX > radius + joyOriginX) {
			dir = 4;
		}

		return dir;
	}

	public static void MOxyReleased() {
		// Releasing the touch returns the knob to its base.
		knobX = baseX;
		knobY = baseY;
	}

	public static void drawMokey(Graphics g) {
	}

	/**
	 * 加载图片
	 */
	public static Image loadImage(String fileName) {
		Image img = null;
		// Returns null when the image cannot be created, so callers must check for null.
		try {
			img = Image.createImage(fileName);
		} catch (Exception e) {
			System.out.println("Not find Image " + fileName);
			img = null;
		}
		return img;
	}

	// /////////////////////////////
	// 开平方
	// ////////////////////////////
	private static final int[] sqrtTab = { // sqrtTab[n] = sqrt(n << 8)
	0, 16, 22, 27, 32, 35, 39, 42, 45, 48, 50, 53, 55, 57, 59, 61, 64, 65, 67,
			69, 71, 73, 75, 76, 78, 80, 81, 83, 84, 86, 87, 89, 90, 91, 93, 94,
			96, 97, 98, 99, 101, 102, 103, 104, 106, 107, 108, 109, 110, 112,
			113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125,
			126, 128, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138,
			139, 140, 141, 142, 143, 144, 144, 145, 146, 147, 148, 149, 150,
			150, 151, 152, 153, 154, 155, 155, 156, 157, 158, 159, 160, 160,
			161, 162, 163, 163, 164, 165, 166, 167, 167, 168, 169, 170, 170,
			171, 172, 173, 173, 174, 175, 176, 176, 177, 178, 178, 179, 180,
			181, 181, 182, 183, 183, 184, 185, 185, 186, 187, 187, 188, 189,
			189, 190, 191, 192, 192, 193, 193, 194, 195, 195, 196, 197, 197,
			198, 199, 199, 200, 201, 201, 202, 203, 203, 204, 204, 205, 206,
			206, 207, 208, 208, 209, 209, 210, 211, 211, 212, 212, 213, 214,
			214, 215, 215, 216, 217, 217, 218, 218, 219, 219, 220, 221, 221,
			222, 222, 223, 224, 224, 225, 225, 226, 226, 227, 227, 228, 229,
			229, 230, 230, 231, 231, 232, 232, 233, 234, 234, 235, 235, 236,
			236, 237, 237, 238, 238, 239, 240, 240, 241, 241, 242, 242, 243,
			243, 244, 244, 245, 245, 246, 246, 247, 247, 248, 248, 249, 249,
			250, 250, 251, 251, 252, 252, 253, 253, 254, 254, 255 };

	/**
	 * Checks the squares of xn - 1, xn and xn + 1 against x and returns the root whose square lies
	 * closest. For example, adjustment(15, 3) gives c0 = 6, c1 = 11 and c2 = 1, so it returns 4;
	 * adjustment(10, 3) keeps 3.
	 */
	private static long adjustment(long x, long xn) {
		long xn2, comparitor0, comparitor1, comparitor2, twice_xn;

		xn2 = xn * xn;

		comparitor0 = xn2 - x;

		if (comparitor0 < 0) {
			comparitor0 = -comparitor0;
		}

		twice_xn = xn << 1;
		comparitor1 = (x - xn2) + twice_xn - 1;
		if (comparitor1 < 0) {
			comparitor1 = -comparitor1;
		}
		comparitor2 = (xn2 + twice_xn + 1) - x;

		if (comparitor0 > comparitor1) {
			if (comparitor1 > comparitor2) {
				xn++;
			} else {
				xn--;
			}
		} else {
			xn = comparitor0 > comparitor2 ? xn + 1 : xn;
		}

		return xn;
	}

	/**
	 * Each magnitude band shifts x so the table index stays small, then scales the looked-up
	 * estimate back up. Larger inputs get one or two Newton steps ((xn + x/xn) / 2), and every
	 * path ends in adjustment, so the result is rounded rather than floored.
	 */
	static long sqrt(long x) {
		long xn;
		if (x >= 65536) {
			if (x >= 16777216) {
				if (x >= 268435456) {
					if (x >= 1073741824) {
						xn = sqrtTab[(int) (x >> 24)] << 8;
					} else {
						xn = sqrtTab[(int) (x >> 22)] << 7;
					}
				} else if (x >= 67108864) {
					xn = sqrtTab[(int) (x >> 20)] << 6;
				} else {
					xn = sqrtTab[(int) (x >> 18)] << 5;
				}

				// The widest band starts from the coarsest estimate, so it takes two Newton steps
				// instead of one.
				xn = ((xn + 1 + x / xn) >> 1);
				xn = ((xn + 1 + x / xn) >> 1);
				return adjustment(x, xn);
			} else {
				if (x >= 1048576) {
					if (x >= 4194304) {
						xn = (sqrtTab[(int) (x >> 16)]) << 4;
					} else {
						xn = (sqrtTab[(int) (x >> 14)]) << 3;
					}
				} else if (x >= 262144) {
					xn = (sqrtTab[(int) (x >> 12)]) << 2;
				} else {
					xn = (sqrtTab[(int) (x >> 10)]) << 1;
				}

				xn = ((xn + 1 + x / xn) >> 1);
				return adjustment(x, xn);
			}
		} else {
			if (x >= 256) {
				if (x >= 4096) {
					if (x >= 16384) {
						xn = sqrtTab[(int) (x >> 8)] + 1;
					} else {
						xn = (sqrtTab[(int) (x >> 6)] >> 1) + 1;
					}
				} else if (x >= 1024) {
					xn = (sqrtTab[(int) (x >> 4)] >> 2) + 1;
				} else {
					xn = (sqrtTab[(int) (x >> 2)] >> 3) + 1;
				}

				return adjustment(x, xn);
			} else {
				if (x >= 0) {
					return adjustment(x, sqrtTab[(int) x] >> 4);
				} else {
					// A negative input returns -1 instead of a root.
					return -1;
				}

			}
		}
	}
}
