/*
 * Checks one unaligned sample row before a run. validate takes a 1-based row index and runs
 * updateKeyValidationMap on the matching 0-based entry of the inherited validation list. It then
 * refreshes the sampleName property from the first chosen file and checks each listed file for
 * access. The per-key maps in that list are rewritten in place, with true marking a key that
 * failed.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.ui.wfpanel.utility.WorkflowInformation;
import com.google.gson.annotations.Expose;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * 
 * This class holds the validation logic of UnAlignedSingleSureCallDataFile.
 * 
 */

public class UnAlignedSingleSureCallDataFile extends AbstractSingleSureCallDataFile
{

	/**
	 * Marked with Expose, so Gson set to serialize only exposed fields includes it; sampleFileName
	 * has no such mark.
	 */
	@Expose
	private String selectedBarCodeLoc;

	public String getSelectedBarCodeLoc()
	{
		return selectedBarCodeLoc;
	}

	public void setSelectedBarCodeLoc(String selectedBarCodeLoc)
	{
		this.selectedBarCodeLoc = selectedBarCodeLoc;
	}

	/**
	 * Cache of the processed first-file name; validate rewrites sampleName only when this differs.
	 * It is null until validate first sees file paths.
	 */
	private String sampleFileName = null;

	/**
	 * Getter method for sampleFileName
	 * 
	 * @return the sampleFileName
	 */
	public String getSampleFileName()
	{
		return this.sampleFileName;
	}

	/**
	 * Setter method for sampleFileName
	 * 
	 * @param sampleFileName
	 */
	public void setSampleFileName(final String sampleFileName)
	{
		this.sampleFileName = sampleFileName;
	}

	private static final long serialVersionUID = 1L;

	public UnAlignedSingleSureCallDataFile()
	{

	}

	public UnAlignedSingleSureCallDataFile(List<List<HashMap<String, Boolean>>> validationList)
	{
		super(validationList);

	}

	@Override
	public void init()
	{
		// Seeds sampleName with message 151162 before setCommonValue runs.
		this.setProperty("sampleName",Messages.getMessage(151162));
		this.setCommonValue();
	}

	@Override
	public String getType()
	{

		return null;
	}

	@Override
	public boolean validate(int index)
	{
		boolean isValidAligned = true;
		// The list is 0-based and index is 1-based, so row 1 reads entry 0; a key failure is kept,
		// but the file checks still run.
		boolean isKeyValidationOk = updateKeyValidationMap(index - 1);
		if (isKeyValidationOk == false)
		{
			isValidAligned = isKeyValidationOk;
		}

		String filesWithPath = this.getFilePaths();
		if(filesWithPath == null)
		{
			return isValidAligned;
		}
		String replacedSampleFileName;
		// Paths arrive as groups split on '|', each group a comma list, e.g. "a.fq,b.fq|c.fq"; the
		// sample name is derived from the first group only.
		String filesWithPathAfterSplit[] = filesWithPath.split("\\|");

		replacedSampleFileName = new File(filesWithPathAfterSplit[0]).getName();
		replacedSampleFileName = PipelineUtil.replaceSpeacialCharAndRemoveExtension(replacedSampleFileName);
		// Refresh the sample name only when the first file has changed
		if (sampleFileName == null || !sampleFileName.equalsIgnoreCase(replacedSampleFileName))
		{
			sampleFileName = new File(filesWithPathAfterSplit[0]).getName();
			// Caps the raw name at 300 characters before it goes through
			// replaceSpeacialCharAndRemoveExtension.
			sampleFileName = sampleFileName.length() > 300 ? sampleFileName.substring(0, 300) : sampleFileName;
			sampleFileName = PipelineUtil.replaceSpeacialCharAndRemoveExtension(sampleFileName);
			this.setProperty("sampleName", sampleFileName);
		}
		String infoFileName = "";
		boolean isFileAccessible = true;
		// Stops at the first file that fails checkForFileAccess and keeps its absolute path; both
		// loops break, so later files go unchecked.
		for (String filesForOneIndedPath : filesWithPathAfterSplit)
		{
			String filesAfterSplit[] = filesForOneIndedPath.split(",");
			for (int fileIndex = 0; fileIndex < filesAfterSplit.length; fileIndex++)
			{
				File fileNameObj = new File(filesAfterSplit[fileIndex]);
				isFileAccessible = PipelineUtil.checkForFileAccess(fileNameObj);
				if (isFileAccessible == false)
				{
					infoFileName = fileNameObj.getAbsolutePath();
					break;
				}
			}
			if (isFileAccessible == false)
			{
				break;
			}
		}
		
		
		if (isFileAccessible == false)
		{	
			// An inaccessible file overrides the key result: an error dialog names the file and
			// the row is invalid.
			JOptionPane.showMessageDialog(null,
					Messages.applyPattern(151909, new Object[] { infoFileName }),
					Messages.getMessage(150198), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return isValidAligned;
	}

	@Override
	public Object getJsonObject()
	{
		return null;
	}

	@Override
	public boolean updateKeyValidationMap(int index)
	{
		boolean checkFlag = true;
		List<HashMap<String, Boolean>> valueList = getValidationList().get(index);
		for (int iCount = 0; iCount < valueList.size(); iCount++)
		{
			Set<String> keys = valueList.get(iCount).keySet();
			if (iCount == 0)
			{
				for (String key : keys)
				{
					if (key.equals("ANALYSIS_METHOD_EXIST"))
					{
						// A blank or missing method leaves this entry unchanged; a non-blank one
						// absent from WorkflowInformation.getAnalysisMethod() is flagged.
						if ((getProperty("SELECTED_ANALYSIS_METHOD") != null)
								&& !((String)getProperty("SELECTED_ANALYSIS_METHOD")).trim().isEmpty())
						{
							if (WorkflowInformation.getAnalysisMethod()
									.contains((String)getProperty("SELECTED_ANALYSIS_METHOD")))
							{
								valueList.get(iCount).put(key, false);
							}
							else
							{
								valueList.get(iCount).put(key, true);
								checkFlag = false;
							}
						}
					}
					else if (key.equalsIgnoreCase("USE_MOLECULAR_BARCODE"))
					{
						// The check runs only while nothing in this map has failed yet. HashMap
						// order decides what came first, and an earlier failure stores false here
						// without checking.
						if (checkFlag && !AbstractSureCallDataFile.checkIfMolecularBarcodeSelectionValid(
								(String)getProperty("SELECTED_ANALYSIS_METHOD"),
								(String)getProperty("DESIGN_NAME")))
						{
							valueList.get(iCount).put(key, true);
							checkFlag = false;
						}
						else
						{
							valueList.get(iCount).put(key, false);
						}
					}
					else if (key.equals("REMOVE_DUPLICATE_FLAG"))
					{
						// The property must hold a Boolean, since a null throws on unboxing; true
						// both flags the key and fails the row.
						boolean val = (Boolean)this.getProperty(key);
						valueList.get(iCount).put(key, val);
						checkFlag = val ? false : checkFlag;
					}
					else if ((key.equalsIgnoreCase("BACKBONE_FLAG"))
							|| (key.equalsIgnoreCase("REFERENCE_STATUS_FLAG")))
					{

					}
					else
					{
						// Any other key names a String property that must not be blank; "  " trims
						// to empty and is flagged.
						if ((getProperty((key)) == null) || ((String)getProperty((key))).trim().isEmpty())
						{
							valueList.get(iCount).put(key, true);
							checkFlag = false;
						}
						else
						{
							valueList.get(iCount).put(key, false);
						}
					}
				}
			}
			else if (iCount == 1)
			{
				for (String key : keys)
				{
					String sampleName = (String)this.getProperty(key);
					boolean isContainSpecialChar = false;
					if ((sampleName != null) && !sampleName.isEmpty())
					{
						isContainSpecialChar = PipelineUtil.checkSpecialCharsInName(sampleName);
					}
					if (isContainSpecialChar)
					{
						valueList.get(iCount).put(key, true);
						checkFlag = false;
					}
					else
					{
						valueList.get(iCount).put(key, false);
					}
				}
			}
			else if (iCount == 2)
			{
				for (String key : keys)
				{
					String sampleName = (String)this.getProperty(key);

					// As in map 1, a null name passes.
					if (sampleName != null && sampleName.contains(" "))
					{
						valueList.get(iCount).put(key, true);
						checkFlag = false;
					}
					else
					{
						valueList.get(iCount).put(key, false);
					}
				}
			}
		}
		return checkFlag;
	}
}
