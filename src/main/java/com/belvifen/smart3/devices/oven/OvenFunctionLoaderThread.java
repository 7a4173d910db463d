/*
 * Loads oven recipe programs into per-category lists; all the reading is done in run(). A full
 * load first reads user programs from the app's private USER/RECIPE directory. It then reads
 * bundled assets under RECIPE/<language>/<category>/OVEN for a fixed set of numbered folders per
 * category. Calling setUserReload(true) before run rebuilds only the user list. Each recipe folder
 * becomes an OvenProgram built from its text files, with sterowanie.txt parsed by SaxOvenProgram.
 * Errors are caught and swallowed, so a failed read shows up only as a missing or partly filled
 * program.
 */
package com.belvifen.smart3.devices.oven;

import normeria.com.R;

import android.content.Context;
import android.content.res.AssetManager;

import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.xml.SaxOvenProgram;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class OvenFunctionLoaderThread implements Runnable {

	Context contx;

	/**
	 * One list per recipe category, each titled from a string resource in the constructor.
	 * steamCoockProgram gets no list there and stays null until setSteamCoockProgram is called.
	 */
	OvenProgramsArray coockisPrograms;
	OvenProgramsArray lowTempPrograms;
	OvenProgramsArray extraPrograms;
	OvenProgramsArray meatPrograms;
	OvenProgramsArray chickenPrograms;
	OvenProgramsArray pizzaPrograms;
	OvenProgramsArray frozenPrograms;

	OvenProgramsArray steamCoockProgram;

	OvenProgramsArray userPrograms;

	/**
	 * run reads this to choose between a full load and a user-only reload, so it must be set
	 * before run starts.
	 */
	boolean isUserReload; // czy czytac tylko programy uzytkownika

	public OvenFunctionLoaderThread(Context _contx) {
		try {
			contx = _contx;

			coockisPrograms = new OvenProgramsArray();
			coockisPrograms.setSectionTitle(_contx.getString(R.string.ofsection_coock));
			lowTempPrograms = new OvenProgramsArray();
			lowTempPrograms.setSectionTitle(_contx.getString(R.string.ofsection_low_temp));
			extraPrograms = new OvenProgramsArray();
			extraPrograms.setSectionTitle(_contx.getString(R.string.ofsection_add_programs));
			meatPrograms = new OvenProgramsArray();
			meatPrograms.setSectionTitle(_contx.getString(R.string.ofsection_meat));
			chickenPrograms = new OvenProgramsArray();
			chickenPrograms.setSectionTitle(_contx.getString(R.string.ofsection_chiken));
			pizzaPrograms = new OvenProgramsArray();
			pizzaPrograms.setSectionTitle(_contx.getString(R.string.ofsection_pizza));
			frozenPrograms = new OvenProgramsArray();
			frozenPrograms.setSectionTitle(_contx.getString(R.string.ofsection_frozen));

			userPrograms = new OvenProgramsArray();
			isUserReload = false;
		} catch (Exception e) {

		}
	}

	@Override
	public void run() {
		try {
			if (isUserReload) {
				// The old list is emptied before it is replaced, so a caller still holding it from
				// getUserProgram sees it empty. getUserProgram returns the new list afterwards.
				userPrograms.clear();
				userPrograms = new OvenProgramsArray();
				readUserPrograms();
			} else {

				// On a full load the user programs are added to the list created in the
				// constructor.
				readUserPrograms();

				AssetManager assetManager = contx.getAssets();
				// Stays EN when the RECIPE asset folder cannot be listed or when none of its
				// folders matches the language from SettingsSingleton. The match ignores case, but
				// the folder's own spelling is used to build the paths.
				String lang = "EN";
				try {
					String[] langDirs = assetManager.list("RECIPE");
					for (int i = 0; i < langDirs.length; i++) {
						if (langDirs[i].equalsIgnoreCase(SettingsSingleton.getInstance().getLangDir())) {
							lang = langDirs[i];
							break;
						}
					}
				} catch (IOException e) {

				}

				String dirPath = "RECIPE" + File.separator + lang + File.separator + "01-ciasta" + File.separator + "OVEN";
				// Each number names a subfolder of dirPath, and programs are added to the category
				// in the order of this array.
				readList(assetManager, dirPath, coockisPrograms, new String[] { "22", "23", "25", "26", "27", "28", "29" });

				dirPath = "RECIPE" + File.separator + lang + File.separator + "03-programy-dodatkowe" + File.separator + "OVEN";
				readList(assetManager, dirPath, extraPrograms, new String[] { "46", "47", "48" });

				dirPath = "RECIPE" + File.separator + lang + File.separator + "04-mieso" + File.separator + "OVEN";
				readList(assetManager, dirPath, meatPrograms, new String[] { "14", "15", "16", "17" });

				dirPath = "RECIPE" + File.separator + lang + File.separator + "05-drob" + File.separator + "OVEN";
				readList(assetManager, dirPath, chickenPrograms, new String[] { "18", "19", "20", "21" });

				dirPath = "RECIPE" + File.separator + lang + File.separator + "06-pizza" + File.separator + "OVEN";
				readList(assetManager, dirPath, pizzaPrograms, new String[] { "30", "31", "32" });

				dirPath = "RECIPE" + File.separator + lang + File.separator + "07-produkty-mrozone" + File.separator + "OVEN";
				readList(assetManager, dirPath, frozenPrograms, new String[] { "33", "34", "35" });

			}
		} catch (Exception e) {

		}
	}

	// -------------------------- odczyt list z dysku
	void readList(AssetManager assetManager, String path, OvenProgramsArray sectionPrograms, String[] listaNumerow) {
		// Builds one OvenProgram per number from name.txt, szybkinagrzew.txt and sterowanie.txt in
		// path/number/. The icon path is set without checking that image.png exists. A number whose
		// name.txt or sterowanie.txt cannot be read is skipped, and the next one is still read.
		try {
			for (int iLoop = 0; iLoop < listaNumerow.length; iLoop++) {

				OvenProgram program = new OvenProgram();
				program.setNumber(listaNumerow[iLoop]);

				program.setIconPath(path + File.separator + listaNumerow[iLoop] + File.separator + "image.png");

				byte[] buffer = null;

				String readed = null;

				try {
					// readFile returns null when the asset cannot be opened, so toByteArray throws
					// and the catch skips this number.
					ByteArrayOutputStream readFile = readFile(assetManager, path + File.separator + listaNumerow[iLoop] + File.separator + "name.txt");

					buffer = readFile.toByteArray();
					readed = new String(buffer, "utf-8");
				} catch (Exception e) {
					continue;
				}

				program.setName(readed);

				try {
					readed = null;
					try {
						ByteArrayOutputStream readFile = readFile(assetManager, path + File.separator + listaNumerow[iLoop]
								+ File.separator + "szybkinagrzew.txt");
						buffer = readFile.toByteArray();

						readed = new String(buffer, "utf-8");

					} catch (UnsupportedEncodingException e) {

					}

					// Any failure here leaves the value unset, and getSzybkinagrzew then reports
					// 0. Failures include a missing szybkinagrzew.txt (null stream) and text that
					// parseInt rejects, such as "5\n" with its trailing newline.
					program.setSzybkinagrzew(Integer.parseInt(readed));
				} catch (Exception e) {
				}

				// Unlike a missing szybkinagrzew.txt, a missing sterowanie.txt drops the whole
				// program from the category.
				readed = "";
				try {
					ByteArrayOutputStream readFile = readFile(assetManager, path + File.separator + listaNumerow[iLoop]
							+ File.separator + "sterowanie.txt");
					buffer = readFile.toByteArray();
					readed = new String(buffer, "utf-8");
				} catch (Exception e1) {
					continue;
				}

				SaxOvenProgram startHandler = null;
				try {
					startHandler = new SaxOvenProgram(readed);
				} catch (Exception e) {

				}

				program.setControl(startHandler.getOvenEtaps());

				sectionPrograms.add(program);
			}
		} catch (Exception e) {

		}
	}

	// ----- read file
	ByteArrayOutputStream readFile(AssetManager assetManager, String path) {

		InputStream is = null;
		// stream is created only after open succeeds, so a missing asset makes this method return
		// null rather than an empty stream.
		ByteArrayOutputStream stream = null;

		try {

			try {
				is = assetManager.open(path);
				byte[] buffer = null;
				stream = new ByteArrayOutputStream();

				int read;
				// Copies the asset in 1024-byte chunks until read returns no bytes. An IOException
				// partway through keeps what was already copied, and the finally block closes the
				// input either way.
				for (buffer = new byte[1024]; (read = is.read(buffer)) > 0;) {
					stream.write(buffer, 0, read);
					buffer = new byte[1024];
				}

			} catch (IOException e) {
			} finally {
				if (is != null) {

					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (Exception e) {
			return null;
		}

		return stream;
	}

	// odczyt programow uzytkownika
	void readUserPrograms() {
		try {
			// USER/RECIPE is created when absent, so a fresh install yields an empty user list.
			File dir = contx.getDir("USER", Context.MODE_PRIVATE);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File recipeDir = new File(dir, "RECIPE");
			if (!recipeDir.exists()) {
				recipeDir.mkdirs();
			}

			String[] files = recipeDir.list();
			// File.list gives no guaranteed order, so user programs appear in whatever order the
			// file system returns them. Only subdirectories become programs; plain files are
			// skipped.
			for (int iLoop = 0; iLoop < files.length; iLoop++) {
				File file = new File(recipeDir, files[iLoop]);
				if (file.isDirectory()) {

					OvenProgram program = new OvenProgram();

					// Every user program gets number "0", so the number cannot tell them apart;
					// the folder path stored next does.
					program.setNumber("0");
					program.setPath(file.getPath());

					// The icon path is kept only when image.png exists and is otherwise empty,
					// whereas asset programs always get a path.
					if (new File(file, "image.png").exists()) {
						program.setIconPath(file.getPath() + File.separator + "image.png");
					} else {
						program.setIconPath("");
					}

					// readUserFile yields "" for a missing file, so absent text files give empty
					// strings. An absent szybkinagrzew.txt makes parseInt throw, which leaves that
					// value unset.
					program.setName(readUserFile("name.txt", file));

					try {
						program.setSzybkinagrzew(Integer.parseInt(readUserFile("szybkinagrzew.txt", file)));
					} catch (Exception e) {
					}

					program.setDescribe(readUserFile("opis.txt", file));
					program.setElements(readUserFile("skladniki.txt", file));
					program.setRecipe(readUserFile("przepis.txt", file));

					SaxOvenProgram startHandler = null;
					try {
						startHandler = new SaxOvenProgram(readUserFile("sterowanie.txt", file));
					} catch (Exception e) {

					}

					program.setControl(startHandler.getOvenEtaps());

					userPrograms.add(program);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Decodes the whole file with the platform default charset, because
	 * ByteArrayOutputStream.toString() takes no charset; readList decodes with utf-8 instead. A
	 * missing file or any read error returns "" rather than partial text.
	 */
	private String readUserFile(String fileName, File path) {
		String readed = "";
		try {

			File plikDoCzytania = new File(path, fileName);
			if (plikDoCzytania.exists()) {

				FileInputStream fis = null;
				try {
					fis = new FileInputStream(plikDoCzytania);
					byte[] buffer = new byte[1024];
					ByteArrayOutputStream fileData = new ByteArrayOutputStream();

					int read = 0;
					while ((read = fis.read(buffer)) > 0) {
						fileData.write(buffer, 0, read);
					}
					readed = fileData.toString();

				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				} finally {

					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}

			}
		} catch (Exception e) {

		}
		return readed;
	}

	// ---------------------------------------------- GETTERY i SETTERY
	public OvenProgramsArray getCoockisPrograms() {
		try {
			return coockisPrograms;
		} catch (Exception e) {
			return null;
		}
	}

	public void setCoockisPrograms(OvenProgramsArray _ciastaPrograms) {
		try {
			coockisPrograms = _ciastaPrograms;
		} catch (Exception e) {
		}
	}

	public OvenProgramsArray getLowTempPrograms() {
		try {
			return lowTempPrograms;
		} catch (Exception e) {
			return null;
		}
	}

	public void setLowTempPrograms(OvenProgramsArray _lowTemperProgram) {
		try {
			lowTempPrograms = _lowTemperProgram;
		} catch (Exception e) {
		}
	}

	public OvenProgramsArray getExtraPrograms() {
		try {
			return extraPrograms;
		} catch (Exception e) {
			return null;
		}
	}

	public void setExtraPrograms(OvenProgramsArray extraPrograms) {
		try {
			this.extraPrograms = extraPrograms;
		} catch (Exception e) {

		}
	}

	public OvenProgramsArray getMeatPrograms() {
		try {
			return meatPrograms;
		} catch (Exception e) {
			return null;
		}
	}

	public void setMeatPrograms(OvenProgramsArray meatPrograms) {
		try {
			this.meatPrograms = meatPrograms;
		} catch (Exception e) {

		}
	}

	public OvenProgramsArray getChickenPrograms() {
		try {
			return chickenPrograms;
		} catch (Exception e) {
			return null;
		}
	}

	public void setChickenPrograms(OvenProgramsArray chickenPrograms) {
		try {
			this.chickenPrograms = chickenPrograms;
		} catch (Exception e) {

		}
	}

	public OvenProgramsArray getPizzaPrograms() {
		try {
			return pizzaPrograms;
		} catch (Exception e) {
			return null;
		}
	}

	public void setPizzaPrograms(OvenProgramsArray pizzaPrograms) {
		try {
			this.pizzaPrograms = pizzaPrograms;
		} catch (Exception e) {

		}
	}

	public OvenProgramsArray getFrozenPrograms() {
		try {
			return frozenPrograms;
		} catch (Exception e) {
			return null;
		}
	}

	public void setFrozenPrograms(OvenProgramsArray frozenPrograms) {
		try {
			this.frozenPrograms = frozenPrograms;
		} catch (Exception e) {

		}
	}

	public OvenProgramsArray getSteamCoockProgram() {
		try {
			return steamCoockProgram;
		} catch (Exception e) {
			return null;
		}
	}

	public void setSteamCoockProgram(OvenProgramsArray _steamCoockProgram) {
		try {
			steamCoockProgram = _steamCoockProgram;
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the current list object. A user reload replaces it, so fetch it again after run
	 * instead of keeping the old reference.
	 */
	public OvenProgramsArray getUserProgram() {
		try {
			return userPrograms;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isUserReload() {
		try {
			return isUserReload;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Takes effect only on the next call to run.
	 */
	public void setUserReload(boolean isUserReload) {
		try {
			this.isUserReload = isUserReload;
		} catch (Exception e) {

		}
	}

}
