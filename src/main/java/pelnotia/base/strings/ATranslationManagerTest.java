/*
 * Unit test run in steps chosen by GetStep. Step 0 loads German and English translation tables
 * from the application's data path. Step 1 selects languages on a locked manager and checks symbol
 * translation through ATranslation. Step 2 checks translation with an explicit language, a
 * domain-scoped ATranslator and placeholder filling. Steps 1 and 2 rely on the tables loaded in
 * step 0.
 */
package pelnotia.base.strings;

import pelnotia.base.system.AOSApplication;
import pelnotia.base.unittest.AUnitTestJava;

public class ATranslationManagerTest extends AUnitTestJava {
	
	static final String ferrySymbol = "@tt:test.talvivio.sdk.routing.routeSteps.enterFerry";
	static final String carTrainSymbol ="@tt:test.talvivio.sdk.routing.routeSteps.enterCartrain";	
	static final String carTrainGerman = "fahren Sie auf den Autoreisezug"; 
	static final String ferryEnglish = "enter the ferry";
	
	
	public ATranslationManagerTest(
			long 	nativePointer)
	{
		// The native pointer, test name, description, the number 20 and the semicolon-separated
		// tag list are passed unchanged to the base test class.
		super(	
				nativePointer, 
				"de.pelnotia.base.translationmanager.java", 
				"Tests the translation classes ATranslationManager, ATranslator and ATranslation", 
				20,
						"pelnotia;base;java;translationmanager");
	}
	
	public void execute() {
		if (GetStep() == 0) {
			ATranslationManager manager = ATranslationManager.lock();

			// The data path is joined directly with the relative folder, so the folder must end
			// with a slash to form valid file names.
			String absoluteLocalePath = AOSApplication.getSharedApplication().getDataPath() + "UnitTestData/Pelnotia/Base/Locale/";
			// An empty domain is passed, and the boolean results of both loads are not checked
			// here.
			manager.loadTranslationTableForLanguage("de", absoluteLocalePath + "de.json", "");
			manager.loadTranslationTableForLanguage("en", absoluteLocalePath + "en.json", "");
			ATranslationManager.unlock();
		}
		
		if (GetStep() == 1) {
			String translated = "";
			ATranslationManager manager = ATranslationManager.lock();
			boolean success = manager.selectLanguage("marsian");
			// An unknown language name must make selectLanguage return false.
			AutAssert(!success, "Trying to select marsian (should fail)");  
			
			success = manager.selectLanguage("en");
			AutAssert(success, "Trying to select English");  

			// close returns the translated text and destroys the native handle in the same call,
			// so no ATranslation handle is left for the finalizer.
			translated = ATranslation.withSymbol(ferrySymbol).close();
			AutAssert(translated, ferryEnglish);
				
			success = manager.selectLanguage("de");
			AutAssert(success, "Trying to select German");  

			translated = ATranslation.withSymbol(carTrainSymbol).close();
			// The same ATranslation path yields German here, after German was selected on the
			// locked manager.
			AutAssert(translated, carTrainGerman);
			
			// English is left selected when the lock is released.
			success = manager.selectLanguage("en");
			AutAssert(success, "Trying to select English");  
			ATranslationManager.unlock();
		}

		if( GetStep() == 2 ) {
			// The language is passed per call here, independent of the one selected in step 1.
			AutAssert(carTrainGerman, ATranslationManager.translateUsingLanguage("de", carTrainSymbol));
			AutAssert(ferryEnglish, ATranslationManager.translateUsingLanguage("en", ferrySymbol));
	        // Symbols passed to this translator are written without the domain prefix, which is
	        // given once here.
	        ATranslator tranlator = new ATranslator("test.talvivio.sdk.routing.routeSteps");

	        AutAssert(tranlator.translate("@tt:left|Left"), "turn left");
	        AutAssert(tranlator.translate("@tt:right|Right"), "turn right"); 

	        // The bar separates the symbol from a fallback text; setInt fills the {exitNumber}
	        // placeholder before close returns the text.
	        ATranslation translationWithParam = tranlator.translateAndFormat("@tt:enterCircle|leave the roundabout at the {exitNumber}. exit.");
	        translationWithParam.setInt("exitNumber", 4);
	        AutAssert (translationWithParam.close(), "leave the roundabout at the 4. exit.");  
	        
	        
	        // An unknown symbol must fall back to the text after the bar, with the placeholder
	        // still filled.
	        ATranslation translationWithMissingParam = tranlator.translateAndFormat("@tt:SomeNonExistentSymbolShouldLeadToDefaultTextUsePassedOnTheRightSide|leave the roundabout at the {exitNumber}. exit.");
	        translationWithMissingParam.setInt("exitNumber", 4);
	        AutAssert (translationWithMissingParam.close(), "leave the roundabout at the 4. exit.");  
		}
	}		
}
